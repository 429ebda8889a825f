package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One animation as AnimManager parses it: seq lists indices into images, each step shown for its
 * entry in delays (milliseconds). loop 1 starts over after the last step, loop 0 stays on it.
 * origin is the Graphics anchor of the screen position x, y, to which offset is added.
 */
public final class Anim {
    public String name;
    public int loop;
    public int origin;
    public int[] seq;
    public int[] delays;
    public int[] offset;
    public String[] images;

    public Image[] frames;
    public int x;
    public int y;
    /**
     * step indexes seq; time is the milliseconds spent on it.
     */
    int step;
    long time;

    /**
     * Registers each file once, so anims that share an image load it once.
     */
    public final void loadImages(final SpriteSheet ss) {
        for (int i = 0; i < images.length; i++) {
            if (!ss.frames.contains(images[i])) {
                ss.frames.addElement(images[i]);
            }
        }
    }

    /**
     * frames follows images by index; a file with no match in fi stays null.
     */
    public final void loadFrames(final FrameImage[] fi) {
        frames = new Image[images.length];
        for (int i = 0; i < images.length; i++) {
            for (int j = 0; j < fi.length; j++) {
                if (fi[j].file.equals(images[i])) {
                    frames[i] = fi[j].image;
                }
            }
        }
    }

    /**
     * Advances by elapsed before painting, so a long gap can pass several steps at once. Staying
     * on the last step drops the leftover time.
     */
    public final void draw(final Graphics g, final long elapsed) {
        time += elapsed;
        while (time >= delays[step]) {
            time -= delays[step];
            if (step < seq.length - 1) {
                step++;
            } else if (loop == 1) {
                step = 0;
            } else {
                time = 0;
                break;
            }
        }
        g.drawImage(frames[seq[step]], x + offset[0], y + offset[1], origin);
    }
}

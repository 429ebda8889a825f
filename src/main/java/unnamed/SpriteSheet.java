/*
 * Turns the collected image file names into FrameImage pairs, one per name, in list order.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Collects the image files that anims register, then loads each of them once.
 */
public final class SpriteSheet {
    /**
     * File name Strings, kept free of duplicates by Anim.loadImages.
     */
    public Vector frames = new Vector();

    public final FrameImage[] loadFrames() {
        final FrameImage[] result = new FrameImage[frames.size()];
        for (int i = 0; i < result.length; i++) {
            final String file = (String) frames.elementAt(i);
            Image image = null;
            try {
                image = Image.createImage(file);
            } catch (Exception error) {
                Log.print("Error loading frame " + file + " : " + error);
            }
            // A file that failed to load still gets an entry with a null image, so Anim.loadFrames
            // gives that frame null.
            result[i] = new FrameImage(file, image);
        }
        return result;
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something that moves across the screen with an anim. Positions are fixed point with 8 fraction
 * bits and mark the centre; vx is fixed-point pixels a second.
 */
public class Actor {
    public Anim anim;
    public Body body;
    public int x;
    public int y;
    public int vx;
    /**
     * Set by update once the actor is off the left edge; update never clears it.
     */
    public boolean reposition;

    public Actor(final Anim anim, final int x, final int y, final int vx) {
        this.anim = anim;
        // Radius is half the first frame's height, as Sprite.setImage takes it.
        body = new Body(x, y, (anim.frames[0].getHeight() << 8) >> 1);
        place(x, y, vx);
    }

    public void update(final long elapsed) {
        // vx times elapsed is long arithmetic, so it cannot overflow int before the divide. For
        // example, vx -5120 over a 50 ms frame gives -256, one pixel left.
        place(x + (int) (vx * elapsed / 1000), y, vx);
        // Gone past the left edge by half its width.
        if (x + ((anim.frames[0].getWidth() << 8) >> 1) < 0) {
            reposition = true;
        }
    }

    /**
     * Keeps body and anim in step with x and y; the body gets the fixed-point values, the anim
     * whole pixels.
     */
    public final void place(final int x, final int y, final int vx) {
        this.x = x;
        this.y = y;
        this.vx = vx;
        body.position.angle = x;
        body.position.distance = y;
        anim.x = x >> 8;
        anim.y = y >> 8;
    }

    /**
     * A hook for actors that paint more than their anim, which AnimManager.draw paints.
     */
    public void draw(final Graphics g) {
    }
}

/*
 * A collision-free actor that uses the "cloud" anim and starts at x 45056 (176 << 8) with a random
 * height. It goes back to that start whenever the reposition flag is set, and its draw override
 * paints nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CloudSprite extends Actor {
    public CloudSprite(final AnimManager am) {
        super(am.findAnim("cloud"), 45056, (13 + Level.random(52)) << 8, -3840);
        body.collisionDisabled = true;
    }

    public final void update(final long elapsed) {
        super.update(elapsed);
        if (reposition) {
            place(45056, (13 + Level.random(52)) << 8, -3840);
            reposition = false;
        }
    }

    public final void draw(final Graphics g) {
    }
}

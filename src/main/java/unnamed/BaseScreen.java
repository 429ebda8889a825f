package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen on the GameHost canvas: updated and painted once a frame by the host's loop.
 */
public abstract class BaseScreen {
    public final GameHost context;

    /**
     * Every screen is bound to one host for its life.
     */
    public BaseScreen(final GameHost context) {
        this.context = context;
    }

    public abstract void update(long elapsed);

    public abstract void render(Graphics g);
}

/*
 * Entry MIDlet. On first start it builds the host canvas and its controller, shows it full screen
 * and starts the loop thread; later starts resume the controller, a pause pauses it, and destroy
 * ends the loop.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: the phone calls this MIDlet.
 */
public final class GameMidlet extends MIDlet {
    GameHost host;

    /**
     * host is null only on the first start; the phone calls startApp again after pauseApp.
     */
    protected final void startApp() {
        if (host == null) {
            host = new GameHost(this);
            host.controller = new GameController(host);
            host.setFullScreenMode(true);
            Display.getDisplay(this).setCurrent(host);
            // running must be true before the thread starts, or run returns at once.
            host.running = true;
            new Thread(host).start();
        } else {
            host.controller.resume();
        }
    }

    protected final void pauseApp() {
        host.controller.pause();
    }

    protected final void destroyApp(final boolean unconditional) {
        host.running = false;
    }
}

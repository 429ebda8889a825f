package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The canvas the game draws on. Runs the loop and keeps the keys for Menu and Level: bit (1 << n)
 * of keys is set while game action n, or soft key LEFT_SOFT or RIGHT_SOFT, is down, and the same
 * bit of hits once it has been pressed since the last frame.
 */
public final class GameHost extends Canvas implements Runnable {
    /**
     * 13 and 14 sit above the game action codes, which end at GAME_D (12), so their bits never
     * clash.
     */
    public static final int LEFT_SOFT = 13;
    public static final int RIGHT_SOFT = 14;

    public final MIDlet midlet;
    public GameController controller;
    /**
     * Written from the MIDlet's calls and read by the loop thread; volatile makes a stop seen
     * there.
     */
    public volatile boolean running;
    public int keys;
    public int hits;

    public GameHost(final MIDlet midlet) {
        this.midlet = midlet;
    }

    public final void run() {
        long last = System.currentTimeMillis();
        while (running) {
            // elapsed spans the update, the repaint request and the 45 ms sleep, so it is about 45
            // ms plus the work.
            final long now = System.currentTimeMillis();
            controller.update(now - last);
            // Cleared after the update, so each press is seen by one update only.
            hits = 0;
            last = now;
            repaint();
            try {
                // Some 22 frames a second.
                Thread.sleep(45);
            } catch (InterruptedException error) {
                Log.print("loop : " + error);
            }
        }
    }

    public final boolean isDown(final int key) {
        return (keys & (1 << key)) != 0;
    }

    public final boolean isHit(final int key) {
        return (hits & (1 << key)) != 0;
    }

    protected final void paint(final Graphics g) {
        controller.render(g);
    }

    protected final void keyPressed(final int keyCode) {
        keys |= keyBit(keyCode);
        hits |= keyBit(keyCode);
    }

    protected final void keyReleased(final int keyCode) {
        // Release clears only keys; a press in hits lasts until the frame ends.
        keys &= ~keyBit(keyCode);
    }

    private int keyBit(final int keyCode) {
        // The phone's soft keys have these codes.
        if (keyCode == -6) {
            return 1 << LEFT_SOFT;
        }
        if (keyCode == -7) {
            return 1 << RIGHT_SOFT;
        }
        try {
            // A key with no game action gives 0 and sets bit 0; an invalid code sets no bit.
            return 1 << getGameAction(keyCode);
        } catch (IllegalArgumentException error) {
            return 0;
        }
    }
}

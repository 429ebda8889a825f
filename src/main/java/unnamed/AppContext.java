package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One sound layer: a Player for each of its files, at the layer's volume. Failures are only
 * logged.
 */
public final class AppContext {
    /** Flag: prepare every file when the layer is made, so that play starts at once. */
    public static final int PRELOAD = 1;

    private final String[] files;
    private final int volume;
    private final Player[] players;
    /**
     * Index last played, -1 for none; pause, resume and stop act only on it.
     */
    private int current = -1;

    public AppContext(final String[] sound, final int volume, final int flags) {
        files = sound;
        this.volume = volume;
        players = new Player[sound.length];
        if ((flags & PRELOAD) != 0) {
            for (int i = 0; i < sound.length; i++) {
                prepare(i);
            }
        }
    }

    /**
     * Does nothing once the player exists. A failure leaves the slot null, so the next prepare or
     * play tries again.
     */
    public final void prepare(final int index) {
        if (players[index] != null) {
            return;
        }
        try {
            final Player player = Manager.createPlayer(getClass().getResourceAsStream(files[index]), "audio/x-wav");
            player.realize();
            player.prefetch();
            final VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            // Not every phone offers a volume control.
            if (control != null) {
                control.setLevel(volume);
            }
            players[index] = player;
        } catch (Exception error) {
            Log.print("prepare sound " + files[index] + " : " + error);
        }
    }

    /**
     * loopCount as Player.setLoopCount takes it: -1 plays for ever.
     */
    public final void play(final int index, final int loopCount) {
        // If prepare failed the slot is null; the exception that follows is caught and only
        // logged.
        prepare(index);
        // Set even when prepare failed, so pause and resume skip the null slot.
        current = index;
        try {
            // Rewound so a sound played again starts from its beginning.
            players[index].setMediaTime(0);
            players[index].setLoopCount(loopCount);
            players[index].start();
        } catch (Exception error) {
            Log.print("play sound " + files[index] + " : " + error);
        }
    }

    public final void pause() {
        try {
            if (current >= 0 && players[current] != null) {
                players[current].stop();
            }
        } catch (Exception error) {
            Log.print("pause sound : " + error);
        }
    }

    public final void resume() {
        try {
            if (current >= 0 && players[current] != null) {
                players[current].start();
            }
        } catch (Exception error) {
            Log.print("resume sound : " + error);
        }
    }

    /**
     * Closes the current player; the next prepare or play makes it anew.
     */
    public final void stop() {
        // Unlike pause, this gives up the player and its resources.
        if (current >= 0 && players[current] != null) {
            players[current].close();
            players[current] = null;
        }
        current = -1;
    }
}

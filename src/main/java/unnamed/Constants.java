package unnamed;

import javax.microedition.lcdui.Font;

public final class Constants {
    // Top layer: the sound effects, ready to play at once.
    public static final String[] TOP_SOUND = { "/hit.wav" };
    public static final int TOP_VOLUME = 100;
    /**
     * The hit sound is prepared when the layer is made.
     */
    public static final int TOP_FLAGS = AppContext.PRELOAD;

    // Bottom layer: the music, prepared before it plays.
    public static final String[] BOTTOM_SOUND = { "/music.wav" };
    public static final int BOTTOM_VOLUME = 60;
    /**
     * Without PRELOAD the music is prepared on its first play.
     */
    public static final int BOTTOM_FLAGS = 0;

    /**
     * One font serves the level's status line and the menu.
     */
    public static final Font HUD_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
}

/*
 * Loads the three shared images from resources into static fields. A failure is only logged, so
 * the image that failed and any after it stay unset.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The images that Menu and Level draw.
 */
public final class Assets {
    public static Image background;
    public static Image crab;
    public static Image ball;

    public static final void load() {
        try {
            background = Image.createImage("/background.png");
            crab = Image.createImage("/crab.png");
            ball = Image.createImage("/ball.png");
        } catch (Exception error) {
            Log.print("Error loading images : " + error);
        }
    }
}

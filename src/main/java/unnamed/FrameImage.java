package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One loaded frame and the file it came from.
 */
public final class FrameImage {
    public final String file;
    /**
     * Null when the file failed to load; the entry is kept all the same.
     */
    public final Image image;

    public FrameImage(final String file, final Image image) {
        this.file = file;
        this.image = image;
    }
}

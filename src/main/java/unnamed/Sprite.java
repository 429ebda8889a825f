/*
 * An image drawn centred on a fixed-point position, with a Body hit box whose radius follows the
 * image height and whose position follows setPosition.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
    /**
     * x and y are the sprite centre in 8-bit fixed point (pixels << 8).
     */
    public int x;
    public int y;
    private Image image;
    public int width;
    public int height;
    public Body hitBox;
    public boolean visible = true;

    public Sprite() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
        image = null;        
        hitBox = new Body(0, 0, 1);
    }
	public final void draw(final Graphics g, final int offsetX, final int offsetY) {
		if (visible) {
			// Requires setImage first, since drawImage rejects a null image. For x = 10240 (40
			// px), width 16 and offsetX 0, the left edge is 40 - 8 = 32.
			g.drawImage(image, (x >> 8) - (width >> 1) + offsetX, (y >> 8) - (height >> 1) + offsetY, Graphics.TOP | Graphics.LEFT);
		}
	}

    public void setPosition(final int x1, final int y1) {
        x = x1;
        y = y1;        
        // The Body's polar fields hold Cartesian values here: angle gets x, and distance gets y
        // minus the radius, which is half the image height in fixed point. Calling setImage
        // afterwards changes the radius without moving the hit box.
        hitBox.position.angle = this.x;
        hitBox.position.distance = this.y - hitBox.radius;
    }
    
    public final void setImage(final Image newImage) {
        image = newImage;
        width = image.getWidth();
        height = image.getHeight();
        // Half the height in fixed point: an image 20 pixels high gives 2560.
        hitBox.radius = ((height << 8) >> 1);
    }

    public final int getRadius() {
        return hitBox.radius;
    }
}

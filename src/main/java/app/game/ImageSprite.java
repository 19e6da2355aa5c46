/*
 * Draws an icon from Resources at the component's origin, or a 10 by 10 gray square when no icon
 * is found.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageSprite extends Component {
    public int imageIndex;
    public String label;
    public int frameIndex;
    public int imageMode = 0;
    public int variant = 0;

    public ImageSprite() {
        this.height = 30;
        this.width = 30;
    }

    public final Image getImage() {
        // Every imageMode, including the default, resolves to the same
        // Resources.getIcon(imageIndex) call.
        switch (this.imageMode) {
            case 1:
            case 2:
            case 3:
                return Resources.getIcon(this.imageIndex);
            default:
                return Resources.getIcon(this.imageIndex);
        }
    }

    public final void paint(Graphics graphics) {
        Image image = getImage();
        if (image != null) {
            // After a successful draw, offsetX and offsetY hold the drawn image's width and
            // height.
            this.offsetX = image.getWidth();
            this.offsetY = image.getHeight();
            graphics.drawImage(image, this.originX, this.originY, 0);
            return;
        }
        // Without an image, the offsets keep their previous values.
        graphics.setColor(128, 128, 128);
        graphics.fillRect(this.originX, this.originY, 10, 10);
    }

    public final void draw(Graphics graphics) {
        paint(graphics);
    }
}

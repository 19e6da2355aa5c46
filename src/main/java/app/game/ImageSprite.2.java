/*
 * Sprite drawn from one resource image, centred horizontally on x. The first update only derives
 * bounds from the image size and skips Sprite2's update, so screen bounds and bobbing start on the
 * following call. onPairB draws the parent's marker before the image.
 */
package app.game;

public final class ImageSprite extends Sprite2 {
    public int imageId;
    public String imageName;

    public final void update(long now) {
        // Bounds are taken from the image on first update
        if (this.bounds == null) {
            int w = Resources.getImage(this.imageId).getWidth();
            this.bounds = new Rect(-w >> 1, 0, w, Resources.getImage(this.imageId).getHeight());
            // A 1-pixel-high image leaves bounds null, so the next update measures again.
            if (this.bounds.size.height == 1 && this.bounds.size.height == 1) {
                this.bounds = null;
            }
        } else {
            super.update(now);
        }
    }

    public final void onArray(int[] values) {
        values[2] = Resources.getImage(this.imageId).getWidth();
        values[3] = Resources.getImage(this.imageId).getHeight();
        // Reports the image rectangle with x at its centre and y as its bottom edge; e.g. a 20x10
        // image at (50,40) gives 40, 30, 20, 10.
        values[0] = this.x - (values[2] >> 1);
        values[1] = this.y - values[3];
    }

    public final void onPairA(int offsetX, int offsetY) {
        Display2.screenGraphics.drawImage(
                Resources.getImage(this.imageId),
                this.x - offsetX - (Resources.getImage(this.imageId).getWidth() >> 1),
                this.y - offsetY, 0);
    }

    public final void onPairB(int offsetX, int offsetY) {
        super.onPairB(offsetX, offsetY);
        this.onPairA(offsetX, offsetY);
    }
}

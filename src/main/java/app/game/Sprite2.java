/*
 * Base sprite: update copies the local bounds, shifted by x and y, into screenBounds and moves a
 * bobbing marker offset. onPairB draws the marker image above the sprite, and onArray reports the
 * screen rectangle. onPairA draws nothing here, leaving it to subclasses.
 */
package app.game;

public class Sprite2 implements ValueListener {
    private int bobOffset = 3;
    private int bobDirection = 1;
    private long lastBobTime = System.currentTimeMillis();

    public String label;
    public MenuItem2 target;

    public int x;
    public int y;
    public Rect bounds;
    public Rect screenBounds = new Rect(0, 0, 0, 0);
    public boolean visible = false;
    public boolean paused = false;

    public void update(long now) {
        // Requires bounds to be set, and reuses the same screenBounds object rather than
        // allocating one each frame.
        this.screenBounds.left = this.bounds.left + this.x;
        this.screenBounds.top = this.bounds.top + this.y;
        this.screenBounds.size.width = this.bounds.size.width;
        this.screenBounds.size.height = this.bounds.size.height;

        // Every 50 ms move the marker one step, bouncing between offsets 3 and 6
        if (now - this.lastBobTime > 50L) {
            this.lastBobTime = now;
            this.bobOffset += this.bobDirection;
            // Direction flips only after the offset leaves 3..6, so it really swings from 2 to 7:
            // 3, 4, 5, 6, 7, 6, ..., 2, 3.
            if (this.bobOffset < 3 || this.bobOffset > 6) {
                this.bobDirection = -this.bobDirection;
            }
        }
    }

    public void onPairA(int offsetX, int offsetY) {
    }

    public void onPairB(int offsetX, int offsetY) {
        // Anchor 17 is HCENTER|TOP, so the marker is centred on x and its bottom sits bobOffset px
        // above y.
        Display2.screenGraphics.drawImage(Resources.spriteImage,
                this.x - offsetX,
                -offsetY + this.y - Resources.spriteImage.getHeight() - this.bobOffset, 17);
    }

    public void onArray(int[] values) {
        values[0] = this.screenBounds.left;
        values[1] = this.screenBounds.top;
        values[2] = this.screenBounds.size.width;
        values[3] = this.screenBounds.size.height;
    }
}

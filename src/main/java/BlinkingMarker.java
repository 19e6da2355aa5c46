/**
 * Draws a marker from two regions of the shared sprite sheet, with the larger region rocking
 * sideways by a few pixels, and stands in for the menu item passed as its target. The constructor
 * fixes its position and bounds relative to x,y. onArray reports a fixed 20 by 19 box whose corner
 * is 10 left of and 9 above that point. Painting goes through onPairA, which onPairB simply calls,
 * while update is empty, so the animation only advances when the marker is drawn.
 */
public final class BlinkingMarker extends Sprite2 {
    private boolean facingLeft;
    private int frame = 1;
    private int step = 1;
    private long lastFrameTime = System.currentTimeMillis();

    public BlinkingMarker(int x, int y, boolean facingLeft, MenuItem2 target) {
        this.x = x;
        this.y = y;
        this.facingLeft = facingLeft;
        this.target = target;
        this.bounds = new Rect(-16, 0, 32, 48);
        this.screenBounds.left = this.bounds.left + this.x;
        this.screenBounds.top = this.bounds.top + this.y;
        this.visible = true;
    }

    public final void onArray(int[] out) {
        out[0] = this.x - 10;
        out[1] = this.y - 9;
        out[2] = 20;
        out[3] = 19;
    }

    public final void update(long time) {
    }

    public final void onPairA(int offsetX, int offsetY) {
        long now;
        // Frames advance at most once per 50 ms of wall-clock time, however often painting
        // happens.
        if ((now = System.currentTimeMillis()) - this.lastFrameTime > 50L) {
            this.lastFrameTime = now;
            this.frame += this.step;
            // The step is reversed only after frame has already left 1..2, so frame runs 1, 2, 3,
            // then 2, 1, 0, then 1 again, moving within 0 to 3.
            if (this.frame <= 0 || this.frame > 2) {
                this.step = -this.step;
            }
        }
        if (this.facingLeft) {
            // Only the 16-wide region moves with frame; the 6-wide region stays at a fixed
            // 15-pixel offset. Facing right uses the regions at source x 28 and 22 instead.
            Display2.graphics.drawRegion(Resources.spriteSheet, 0, 0, 16, 19, 0, this.x - 10 - offsetX + this.frame, this.y - offsetY, 0);
            Display2.graphics.drawRegion(Resources.spriteSheet, 16, 0, 6, 19, 0, this.x - 10 - offsetX + 15, this.y - offsetY, 0);
        } else {
            Display2.graphics.drawRegion(Resources.spriteSheet, 28, 0, 16, 19, 0, this.x - 10 - offsetX + this.frame + 3, this.y - offsetY, 0);
            Display2.graphics.drawRegion(Resources.spriteSheet, 22, 0, 6, 19, 0, this.x - 10 - offsetX, this.y - offsetY, 0);
        }
    }

    public final void onPairB(int offsetX, int offsetY) {
        this.onPairA(offsetX, offsetY);
    }
}

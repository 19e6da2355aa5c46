/*
 * Sprite that draws the score badge image centered on x, then a count taken from gameCanvas.height
 * and a shared status line. Both texts are skipped while hidden.
 */
import javax.microedition.lcdui.Image;

public final class ScoreBadge extends Sprite2 {
    public Image icon = Resources.scoreBadge;
    public boolean hidden = false;
    private String countText;
    public static String statusText;

    static {
        Static.regClass(12);
        cinitclone();
    }

    /**
     * Hit box the size of the icon, centered on x and ending at y.
     */
    public final void onArray(int[] rect) {
        rect[2] = this.icon.getWidth();
        rect[3] = this.icon.getHeight();
        rect[0] = this.x - (rect[2] >> 1);
        rect[1] = this.y - rect[3];
    }

    public final void onPairA(int offsetX, int offsetY) {
        Display2.graphics.drawImage(this.icon, this.x - offsetX - (this.icon.getWidth() >> 1), this.y - offsetY, 0);
        if (!this.hidden) {
            // The count is read once and cached, so later changes to gameCanvas.height are not
            // shown.
            if (this.countText == null) {
                this.countText = String.valueOf(GameMenuScreen.gameCanvas.height);
            }

            // Anchor 17 is HCENTER | TOP. The count is centered 20 px right of the icon's left
            // edge, 31 px below its top; the status line uses the same x at 7 px.
            Resources.getFont().drawText(Display2.graphics, this.countText, this.x - offsetX + 20 - (this.icon.getWidth() >> 1), this.y - offsetY + 31, 17);
            if (statusText != null) {
                Fonts.labelFont.drawText(Display2.graphics, statusText, this.x - offsetX + 20 - (this.icon.getWidth() >> 1), this.y - offsetY + 7, 17);
            }

        }
    }

    public final void onPairB(int offsetX, int offsetY) {
        // The parent draws first and the badge is drawn over it.
        super.onPairB(offsetX, offsetY);
        this.onPairA(offsetX, offsetY);
    }

    public static void cinitclone() {
        statusText = "";
    }

    public static void clears() {
        statusText = null;
    }
}

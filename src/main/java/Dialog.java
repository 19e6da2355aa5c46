
/**
 * A bordered panel that is shown through BaseScreen's dialog stack: show pushes it, and with reset
 * it first calls BaseScreen.show(null) when a dialog is active. close asks the current screen to
 * hide it. Painting fills the interior inset by the 3-pixel border and then draws a frame of
 * rounded rectangles and corner pieces on top, after the scroll bar. The static showDialog helpers
 * build a MessagePanel from a text and up to three commands and show it.
 */
public class Dialog extends LayoutPanel {
    public boolean closed;

    public Dialog() {
        this(0, 0, 0, 0);
    }

    public Dialog(int x, int y, int width, int height) {
        super(x, y, width, height);
        this.closed = false;
        this.wrapAround = true;
        // Three matches the inset paintBackground uses, so the fill stops just inside the frame
        // that drawFrame draws over the edge.
        this.borderWidth = 3;
    }

    public final void show(boolean reset) {
        // Without reset, pushDialog runs with any active dialog left in place.
        if ((reset) && (BaseScreen.activeDialog != null)) {
            BaseScreen.show((Dialog) null);
        }
        BaseScreen.pushDialog(this);
    }

    public final void close() {
        Display2.getCurrentScreen().hidePanel(this);
    }

    protected void paintScrollBar() {
        super.paintScrollBar();
        // The frame is drawn after the scroll bar so that it overlays it; Widget.paint calls this
        // in widget coordinates with the bounds clip restored.
        drawFrame(0, 0, this.width, this.height);
    }

    /**
     * The translate is undone at the end, so the caller's origin is unchanged. Each corner is one
     * 5x5 quarter of a 10x10 area of cornerImage; for w = 100 and h = 60, the right corners land
     * at x = 95 and the bottom ones at y = 55.
     */
    public static void drawFrame(int x, int y, int w, int h) {
        Display2.graphics.translate(x, y);

        Display2.graphics.setColor(3033945);
        Display2.graphics.drawRoundRect(0, 0, w - 1, h - 1, 12, 12);
        Display2.graphics.drawRoundRect(2, 2, w - 5, h - 5, 9, 9);

        Display2.graphics.setColor(16777215);
        Display2.graphics.drawRoundRect(1, 1, w - 3, h - 3, 9, 9);


        Display2.graphics.drawRegion(Fonts.cornerImage, 0, 0, 5, 5, 0, 0, 0, 0);
        Display2.graphics.drawRegion(Fonts.cornerImage, 5, 0, 5, 5, 0, w - 5, 0, 0);
        Display2.graphics.drawRegion(Fonts.cornerImage, 0, 5, 5, 5, 0, 0, h - 5, 0);
        Display2.graphics.drawRegion(Fonts.cornerImage, 5, 5, 5, 5, 0, w - 5, h - 5, 0);


        Display2.graphics.translate(-x, -y);
    }

    public void paintBackground() {
        Display2.graphics.setColor(4945818);
        Display2.graphics.fillRect(3, 3, this.width - 6, this.height - 6);
    }

    // modal: the screen keeps keys a dialog leaves from the screen behind it
    public boolean handleKey(int type, int keyCode) {
        return super.handleKey(type, keyCode);
    }

    public static void showDialog(String text, MenuItem2 leftCommand, MenuItem2 fireCommand, MenuItem2 rightCommand) {
        showDialog(text, leftCommand, fireCommand, rightCommand, false);
    }

    public static void showDialog(String text, MenuItem2 leftCommand, MenuItem2 fireCommand, MenuItem2 rightCommand, boolean reset) {
        new MessagePanel(text, leftCommand, fireCommand, rightCommand, 0).show(reset);
    }
}

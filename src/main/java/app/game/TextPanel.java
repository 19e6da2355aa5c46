/*
 * Dialog that shows wrapped message text across the screen width just above the bottom bar, with
 * three soft items that fall back to emptyItem. mode picks the variant. Mode 1 marks the dialog
 * closable and paints a flat panel background. Mode 2 reserves room on the left for an animated
 * spinner whose frame advances every second frame. Any other mode shows plain text.
 */
package app.game;

public class TextPanel
        extends Dialog {

    public TextPanel(String s, MenuItem leftItem, MenuItem fireItem, MenuItem rightItem, int i) {
        padding = Layout.spacing;
        mode = 0;
        leftHandler = leftItem == null ? emptyItem : leftItem;
        fireHandler = fireItem == null ? emptyItem : fireItem;
        rightHandler = rightItem == null ? emptyItem : rightItem;
        mode = i;
        if (mode == 2) {
            // Mode 2 sizes the icon as a quarter of the spinner's width and its full height.
            iconWidth = Fonts.spinner.width >> 2;
            iconHeight = Fonts.spinner.height;
        } else if (mode == 1) {
            closable = true;
        }
        width = Display2.screenWidth - (Layout.spacing << 1);
        contentSize.width = width - 2 * padding;
        // In mode 2 the text wraps in the width left after the icon; otherwise it wraps inside
        // padding and margin on both sides.
        lines = Fonts.normal.wrap(s, width - (mode == 2 ? iconWidth + padding + margin : 2 * (padding + margin)));
        height = Fonts.normal.getHeight() * lines.length + (padding + margin << 1);
        // The height has a 60-pixel floor, so a one-line message still gets a full box.
        if (height < 60) {
            height = 60;
        }
        // The panel is inset by the layout spacing at the sides and sits just above the bar, with
        // padding below.
        setBounds(Layout.spacing, (Display2.screenHeight - Layout.barHeight - height) - padding, width, height);
        // textY centres the text block vertically. For example, height 60, two 15-pixel lines,
        // padding 4 and margin 1 give 30-15-5 = 10.
        textY = (height >> 1) - (lines.length * Fonts.normal.getHeight()) / 2 - padding - margin;
    }

    public final void paintBackground() {
        if (mode == 1) {
            Display2.graphics.setColor(Layout.panelColor);
            Display2.graphics.fillRect(3, 3, width - 6, height - 6);
        } else {
            super.paintBackground();
        }
    }

    public final void paintContent() {
        super.paintContent();
        if (mode == 2) {
            Fonts.spinner.drawFrame(Display2.graphics, frame, padding, ((height >> 1) - (iconHeight >> 1)) - padding, 0, 0);
        }
        int offsetX = mode != 2 ? 0 : iconWidth + padding;
        for (int j = 0, k = textY; j < lines.length; j++) {
            // In mode 2 the centre point shifts right by half of the icon width plus padding.
            Fonts.normal.drawString(Display2.graphics, lines[j], ((width + offsetX) >> 1) - (padding << 1), k, 17);
            k += Fonts.normal.getHeight();
        }

    }

    public final void update() {
        super.update();
        // frame cycles from 0 to 5, advancing only when frameCount is even.
        if (mode == 2 && ((Display2.frameCount % 2) == 0)) {
            frame++;
            if (frame == 6) {
                frame = 0;
            }
        }
    }

    private String lines[];
    public int mode;
    private int textY;
    private int iconWidth;
    private int iconHeight;
    private byte frame;
}

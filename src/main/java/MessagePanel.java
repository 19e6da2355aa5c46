/**
 * Dialog that wraps a message into lines sized to the screen width and places it just above the
 * bottom bar. Any missing command falls back to the empty command. Mode 1 starts closed and fills
 * its background with the highlight color. Mode 2 reserves a left slot for an icon animated from
 * the icon set. Any other mode uses the default background.
 */
public class MessagePanel extends Dialog {
    public int mode;
    private String lines[];
    private int textY;
    private int iconSlotWidth;
    private int iconHeight;
    private byte frame;

    public MessagePanel(String text, MenuItem2 leftCommand, MenuItem2 centerCommand, MenuItem2 rightCommand, int kind) {
        mode = 0;
        frame = 0;
        padding = Layout.margin;
        this.leftCommand = leftCommand != null ? leftCommand : emptyCommand;
        fireCommand = centerCommand != null ? centerCommand : emptyCommand;
        this.rightCommand = rightCommand != null ? rightCommand : emptyCommand;
        mode = kind;
        if (kind == 2) {
            iconSlotWidth = Fonts.iconSet.regionWidth;
            iconHeight = Fonts.iconSet.regionHeight;
        } else if (kind == 1) {
            closed = true;
        }
        width = Display2.screenWidth - (Layout.margin << 1);
        contentSize.x = width - 2 * padding;
        // The wrap width is the panel width minus padding and border on both sides; in icon mode
        // it is minus the icon slot, one padding and one border instead.
        lines = Fonts.font.wrapText(text, width - (kind != 2 ? 2 * (padding + borderWidth) : iconSlotWidth + padding + borderWidth));
        height = Fonts.font.getHeight() * lines.length + ((padding + borderWidth) << 1);
        // Height has a 60-pixel floor. For example, two lines of a 14-pixel font with padding 4
        // and border 2 give 28 + 12 = 40, which is raised to 60.
        if (height < 60) {
            height = 60;
        }
        // The panel is placed at the left margin, with one padding between its bottom and the
        // bottom bar.
        setBounds(Layout.margin, (Display2.screenHeight - Layout.barHeight - height - padding), width, height);
        // Centers the text block vertically in the panel, shifted up by padding and border.
        textY = (height >> 1) - lines.length * Fonts.font.getHeight() / 2 - padding - borderWidth;
    }

    public final void paintBackground() {
        if (mode == 1) {
            Display2.graphics.setColor(Layout.highlightColor);
            Display2.graphics.fillRect(3, 3, width - 6, height - 6);
            return;
        } else {
            super.paintBackground();
            return;
        }
    }

    public final void paintContent() {
        super.paintContent();
        if (mode == 2) {
            Fonts.iconSet.drawRegion(Display2.graphics, frame, padding, (height >> 1) - (iconHeight >> 1) - padding, 0, 0);
        }
        int i = 0;
        for (int j = textY; i < lines.length; j += Fonts.font.getHeight()) {
            // In icon mode the text's horizontal position moves right by half of the icon slot
            // plus padding.
            Fonts.font.drawText(Display2.graphics, lines[i], ((width + (mode == 2 ? iconSlotWidth + padding : 0)) >> 1) - (padding << 1), j, 17);
            i++;
        }

    }

    public final void animatePosition() {
        super.animatePosition();
        // In icon mode the frame advances on every second display frame and wraps at 6, cycling
        // through frames 0 to 5.
        if (mode == 2 && Display2.frameCount % 2 == 0) {
            frame++;
            if (frame == 6) {
                frame = 0;
            }
        }
    }
}

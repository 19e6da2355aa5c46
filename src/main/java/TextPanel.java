
/**
 * Shows text wrapped into lines and paints it as a scrollable widget. setText wraps the text to
 * the inner width, stores the font and sets the content size. paintContent draws each line shifted
 * by the scroll offsets. handleKey moves the scroll target by key, and both scrolling branches
 * read the font that setText stores.
 */
public final class TextPanel extends Widget {
    private String[] lines;
    private EmoticonFont font;
    private int align = 20;
    private int lineSpacing = 3;

    public TextPanel() {
        this.lines = new String[0];
        this.padding = Layout.padding;
    }

    public final void setText(String text, EmoticonFont font) {
        if (text == null) text = "";
        this.font = font;
        // Shifting padding left by one doubles it, so lines wrap inside padding on both sides;
        // width 100 and padding 5 gives 90.
        this.lines = font.wrapText(text, this.width - (this.padding << 1));
        // Each line takes font height plus lineSpacing, so 4 lines at height 12 give 4 * 15 = 60.
        this.contentSize.y = this.lines.length * (font.getHeight() + this.lineSpacing);
        this.contentSize.x = this.width - (this.padding << 1);
    }

    public final void paintContent() {
        // The matching translate at the end restores the shared graphics origin.
        Display2.graphics.translate(-this.scrollX, -this.scrollY);
        if (this.lines != null) {
            int offsetY = 0;
            for (int i = 0; i < this.lines.length; i++) {
                int x = 0;
                // The anchor passed to drawText with align is half the width for 17, width minus
                // padding for 24, otherwise 0.
                if (this.align == 17) {
                    x = this.width >> 1;
                } else if (this.align == 24) {
                    x = this.width - this.padding;
                }
                this.font.drawText(Display2.graphics, this.lines[i], x, offsetY, this.align);
                offsetY += this.font.getHeight() + this.lineSpacing;
            }
        }
        Display2.graphics.translate(this.scrollX, this.scrollY);
    }

    public final boolean handleKey(int type, int keyCode) {
        // Scrolling happens only when the content is taller than the inner height. One direction
        // moves the target by a full inner height, the other by one font height.
        if (type == 0 && keyCode == -2 && this.contentSize.y > this.height - 2 * this.padding) {
            // scroll down
            this.clampScroll(this.posX + this.padding, this.scrollYTarget + this.height - 2 * this.padding, this.width - 2 * this.padding, this.font.getHeight());
        } else {
            // Any other key, or content that fits, returns false so the key stays unhandled.
            if (type != 0 || keyCode != -1 || this.contentSize.y <= this.height - 2 * this.padding) return false;
            // scroll up
            this.clampScroll(this.posX + this.padding, this.scrollYTarget - this.font.getHeight(), this.width - 2 * this.padding, this.font.getHeight());
        }
        return true;
    }
}

/*
 * Lays out text as a wrapped speech bubble and paints it with a filled background, centred lines,
 * a bevelled frame with sprite corners, and a pointer sprite. layoutText must run first: it picks
 * a wrap width, wraps the text with the Resources font, and stores the lines and outer size that
 * paintBubble uses. Until then lines is null and paintBubble draws nothing. The static frame
 * helpers draw relative to the bubble's top-left corner, so paintBubble translates the Graphics
 * there and back afterwards.
 */
import javax.microedition.lcdui.Graphics;

public final class SpeechBubble
{
    private int padding;
    private String[] lines;
    private int textWidth;
    private int textHeight;
    private int lineHeight;
    
    public SpeechBubble() {
        this.padding = 5;
    }
    
    public final void layoutText(final String text) {
        this.lineHeight = Resources.getFont().getHeight();
        // This is the width of the whole text on one line plus 20, with a floor of 30.
        int max_width = 20 + Resources.getFont().measureText(text);
        if (max_width < 30) {
            max_width = 30;
        }
        this.textWidth = max_width;
        // Tries widths from half the single-line width down in steps of 10 while above 30. The
        // inner division estimates the bubble height at width w as the line step times textWidth/w
        // lines, and the test holds only when c is 1, meaning w is between one and two times that
        // height. Example: with line step 17 and textWidth 200, w=100 and w=90 give c=2, while
        // w=80 gives 80/42=1, so 80 is chosen. If no width fits, the single-line width stays.
        for (int w = max_width / 2; w > 30; w -= 10) {
            final int c = w / ((lineHeight + padding) * this.textWidth / w);
            if (c < 2 && c << 1 > 1) {
                this.textWidth = w;
                break;
            }
        }
        this.lines = Resources.getFont().wrapText(text, this.textWidth);
        // Frame room is added after wrapping, so the text wraps at the inner width.
        this.textWidth += 12;
        this.textHeight = this.lines.length * (lineHeight + padding);
        this.textHeight += 10;
    }
    
    public final void paintBubble(final Graphics g, int x, int y, final boolean popUp) {
        if (lines == null) {
            return;
        }
        // Centres the bubble on x shifted 10 px right and places its bottom edge 6 px above y.
        x = x - (this.textWidth >> 1) + 10;
        y = y - this.textHeight - 6;
        g.translate(x, y);
        fillBubbleBackground(g, this.textWidth, this.textHeight);
        for (int i = 0; i < lines.length; ++i) {
            // Anchor 17 is HCENTER|TOP, so the first line's top sits at y=7.
            Resources.getFont().drawText(g, lines[i], textWidth >> 1, 12 + i * (lineHeight + padding) - padding, 17);
        }
        // The frame is drawn last so it covers the edges of the background.
        drawBubbleFrame(g, x, y, textWidth, textHeight, true);
        g.translate(-x, -y);
    }
    
    public static void drawBubbleFrame(final Graphics g, final int x, final int y, final int width, final int height, final boolean popUp) {
        drawBubbleOutline(g, width, height, width >> 1, popUp);
    }
    
    /**
     * Black edge lines stop 6 px short of each corner, where 6 by 6 sprite cells from uiSprites
     * fill in, and light and shaded strips on the inner sides form the bevel. The pointer is a 13
     * by 11 sprite anchored HCENTER|TOP, 4 px above the bottom edge. When popUp it uses one sprite
     * cell and sits 4 px left of arrowTipX; otherwise it uses another cell and sits 4 px right.
     */
    public static void drawBubbleOutline(final Graphics g, final int width, final int height, final int arrowTipX, final boolean popUp) {
        g.setColor(0);
        g.drawLine(6, 0, width - 6, 0);
        g.fillRect(0, 6, 1, height - 12);
        g.fillRect(6, height - 1, width - 12, 1);
        g.fillRect(width - 1, 6, 1, height - 12);
        g.setColor(15728639);
        g.fillRect(1, 6, 3, height - 12);
        g.setColor(16777215);
        g.fillRect(6, 1, width - 12, 3);
        g.setColor(12434910);
        g.fillRect(6, height - 2, width - 12, 1);
        g.setColor(11386318);
        g.fillRect(6, height - 3, width - 12, 1);
        g.setColor(13557487);
        g.fillRect(6, height - 4, width - 12, 1);
        g.setColor(12439262);
        g.fillRect(width - 3, 6, 2, height - 12);
        g.setColor(14606063);
        g.fillRect(width - 4, 6, 1, height - 12);
        g.drawRegion(Resources.uiSprites, 0, 0, 6, 6, 0, 0, 0, 0);
        g.drawRegion(Resources.uiSprites, 6, 0, 6, 6, 0, width - 6, 0, 0);
        g.drawRegion(Resources.uiSprites, 0, 6, 6, 6, 0, 0, height - 6, 0);
        g.drawRegion(Resources.uiSprites, 6, 6, 6, 6, 0, width - 6, height - 6, 0);
        if (popUp) {
            g.drawRegion(Resources.uiSprites, 12, 0, 13, 11, 0, arrowTipX + 6 - 10, height - 4, 17);
        }
        else {
            g.drawRegion(Resources.uiSprites, 25, 0, 13, 11, 0, arrowTipX - 6 + 10, height - 4, 17);
        }
    }
    
    public static void fillBubbleBackground(final Graphics g, final int width, final int height) {
        // The fill is inset 4 px so it does not cover the frame's edge strips.
        g.setColor(15724527);
        g.fillRect(4, 4, width - 8, height - 8);
    }
}

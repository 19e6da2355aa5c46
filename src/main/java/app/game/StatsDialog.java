/*
 * Dialog that shows a title and three stat lines built from the counts passed in, sized to fit the
 * widest line and centred on screen, with one close soft key. The constructor formats the lines
 * and sets the bounds, paintContent draws them stacked, and invoke, fired by the close key, calls
 * updateThumb.
 */
package app.game;

public final class StatsDialog extends Dialog implements Callback
{
    private String title;
    private String stealCountText;
    private String helpCountText;
    private String fameText;

    public StatsDialog(String title, int stealCount, int helpCount, int fame)
    {
        this.title = title;
        stealCountText = new StringBuffer().append("Tr\u1ed9m c\u1eafp: ").append(stealCount).append(" l\u1ea7n.").toString();
        helpCountText = new StringBuffer().append("T\u1ed1t b\u1ee5ng: ").append(helpCount).append(" l\u1ea7n.").toString();
        fameText = new StringBuffer().append("Danh v\u1ecdng: ").append(fame).append(" \u0111i\u1ec3m.").toString();
        BitmapFont font;
        // Height is four font heights plus five gaps: font height 12 and gap 4 give 68.
        int boxHeight = ((font = Resources.font).getHeight() << 2) + Layout.gap * 5;
        int maxWidth = 0;
        // The first test seeds maxWidth with the title width; each later line replaces it only
        // when wider.
        if (font.stringWidth(title) > 0)
        {
            maxWidth = font.stringWidth(title);
        }
        if (font.stringWidth(stealCountText) > maxWidth)
        {
            maxWidth = font.stringWidth(stealCountText);
        }
        if (font.stringWidth(helpCountText) > maxWidth)
        {
            maxWidth = font.stringWidth(helpCountText);
        }
        if (font.stringWidth(fameText) > maxWidth)
        {
            maxWidth = font.stringWidth(fameText);
        }
        int boxWidth = maxWidth + (Layout.gap << 1);
        // Minus binds tighter than >>, so each coordinate is (screen size - box size) / 2,
        // centring the box.
        setBounds(Display2.screenWidth - boxWidth >> 1, Display2.screenHeight - boxHeight >> 1, boxWidth, boxHeight);
        leftHandler = null;
        fireHandler = null;
        // Left and fire handlers are cleared, so the right soft key is the only button, with this
        // dialog as its callback.
        rightHandler = new MenuItem("\u0110\u00f3ng", this);
    }

    public final void paintContent()
    {
        // Anchor 17 is HCENTER|TOP, centring the title on width / 2; the lines below use 20
        // (TOP|LEFT) at x 0, each one font height plus one gap below the previous.
        BitmapFont font;
        (font = Resources.font).drawString(Display2.graphics, title, width >> 1, 0, 17);
        int y1 = 0 + (font.getHeight() + Layout.gap);
        font.drawString(Display2.graphics, stealCountText, 0, y1, 20);
        int y2 = y1 + (font.getHeight() + Layout.gap);
        font.drawString(Display2.graphics, helpCountText, 0, y2, 20);
        int y3 = y2 + (font.getHeight() + Layout.gap);
        font.drawString(Display2.graphics, fameText, 0, y3, 20);
    }

    public final void invoke(Object o)
    {
        updateThumb();
    }
}

/*
 * Widget that shows word-wrapped text and scrolls it vertically. setText wraps the text to the
 * padded width and records the content size, paintContent draws each line offset by the current
 * scroll, and handleKey scrolls when the content is taller than the padded viewport.
 */
package app.game;

public final class WrappedText extends Widget
{
    private String[] lines;
    private BitmapFont font;
    private int alignment = 20;
    private int lineSpacing = 3;
    
    public WrappedText()
    {
        this.lines = new String[0];
        this.padding = Layout.padding;
    }
    
    public final void setText(String text, BitmapFont font)
    {
        if (text == null)
        {
            text = "";
        }
        
        this.font = font;
        // Width is read here, so it must be set before setText.
        this.lines = font.wrapText(text, width - (padding << 1));
        // For example, 5 lines with font height 12 and spacing 3 give 75.
        this.contentSize.top = this.lines.length * (font.getHeight() + lineSpacing);
        this.contentSize.left = width - (padding << 1);
    }
    
    public final void paintContent()
    {
        Display2.graphics.translate(-this.scrollX, -this.scrollY);
        if (this.lines != null)
        {
            int y = 0;

            for (int i = 0; i < this.lines.length; ++i)
            {
                // Alignment 17 anchors at the center, 24 at the right edge less padding, and any
                // other value at x 0.
                this.font.drawString(Display2.graphics, this.lines[i], this.alignment == 17 ? width >> 1 : (this.alignment == 24 ? width - this.padding : 0), y, this.alignment);
                y += this.font.getHeight() + this.lineSpacing;
            }
        }

        // Restores the translation so later drawing is not offset.
        Display2.graphics.translate(this.scrollX, this.scrollY);
    }
    
    public final boolean handleKey(int type, int keyCode)
    {
        if (type == 0 && keyCode == -2 && this.contentSize.top > height - 2 * padding)
        {
            this.ensureVisible(this.posX + this.padding, this.targetScrollY + height - 2 * this.padding, width - 2 * this.padding, this.font.getHeight());
        }
        else if (type == 0 && keyCode == -1 && this.contentSize.top > height - 2 * padding)
        {
            this.ensureVisible(this.posX + this.padding, this.targetScrollY - this.font.getHeight(), width - 2 * this.padding, this.font.getHeight());
        }
        else
        {
            // Unhandled keys return false so the caller can process them.
            return false;
        }

        return true;
    }
}

/*
 * Paints the frame of a plain-font item in one of two looks: a filled box with a two-line outline
 * and cut corners when focused or selected, and a flatter box with top and side edges when idle.
 */
package app.game;

public final class FlatPanel extends Item4
{
    public FlatPanel(String label)
    {
        super(label);
        font = Fonts.plain;
        anchor = 17;
    }

    public final void paintFrame()
    {
        if (focused || selected)
        {
            // Selected wins over focused for the fill colour; the outline drawn after it is the
            // same for both.
            if (selected)
            {
                Display2.graphics.setColor(1664969);
            }
            else
            {
                Display2.graphics.setColor(14478591);
            }
            Display2.graphics.fillRect(2, 2, width - 4, height - 2);
            Display2.graphics.setColor(3289650);
            Display2.graphics.fillRect(2, 0, width - 4, 1);
            Display2.graphics.fillRect(0, 2, 1, height - 1);
            Display2.graphics.fillRect(width - 1, 2, 1, height - 1);
            // Single pixels at (1,1) and (width-2,1) round off the outer corners; the inner line
            // repeats this at (2,2) and (width-3,2).
            Display2.graphics.fillRect(1, 1, 1, 1);
            Display2.graphics.fillRect(width - 2, 1, 1, 1);
            Display2.graphics.setColor(16777215);
            Display2.graphics.fillRect(2, 1, width - 4, 1);
            Display2.graphics.fillRect(1, 2, 1, height - 1);
            Display2.graphics.fillRect(width - 2, 2, 1, height - 1);
            Display2.graphics.fillRect(2, 2, 1, 1);
            Display2.graphics.fillRect(width - 3, 2, 1, 1);
            return;
        }
        else
        {
            // The idle body starts at y 3, and the right edge gets its own colour, so the two
            // sides differ.
            Display2.graphics.setColor(16448250);
            Display2.graphics.fillRect(1, 3, width - 2, height - 2);
            Display2.graphics.setColor(6515815);
            Display2.graphics.fillRect(1, 2, width - 2, 1);
            Display2.graphics.fillRect(0, 3, 1, height - 2);
            Display2.graphics.fillRect(1, 3, 1, 1);
            Display2.graphics.fillRect(width - 2, 3, 1, 1);
            Display2.graphics.setColor(3289650);
            Display2.graphics.fillRect(width - 1, 3, 1, height - 2);
        }
    }
}

/*
 * List item tied to a WardrobeScreen: commit passes its pending index to the screen's
 * setSelectedIndex, and painting draws an optional image, the owner's background image when
 * focused, and a rounded two-line frame coloured by selection.
 */
package app.game;

public final class ToggleBox extends Item4
{
    private final WardrobeScreen owner;
    public int pending;

    ToggleBox(WardrobeScreen screen) {
        owner = screen;
    }

    public final void commit()
    {
        WardrobeScreen.setSelectedIndex(owner, pending);
    }

    public final void paintIcon()
    {
        if (image != null)
        {
            Display2.graphics.drawImage(image, 0, 0, 0);
        }
        if (focused)
        {
            // Anchor 24 is TOP|RIGHT, so the owner's background image ends at the item's right
            // edge.
            Display2.graphics.drawImage(WardrobeScreen.getBackground(owner), width, 0, 24);
        }
    }

    public final void paintFrame()
    {
        if (selected)
        {
            Display2.graphics.setColor(14256949);
        }
        else
        {
            Display2.graphics.setColor(16756824);
        }
        // The body is filled 2 pixels inside, then an inner and an outer rounded outline are
        // drawn.
        Display2.graphics.fillRect(2, 2, width - 5, height - 5);
        Display2.graphics.setColor(16777215);
        Display2.graphics.drawRoundRect(1, 1, width - 3, height - 3, 4, 4);
        Display2.graphics.setColor(14256949);
        Display2.graphics.drawRoundRect(0, 0, width - 1, height - 1, 6, 6);
    }
}

/*
 * Draws the entries of a BoardListScreen as a grid of square cells and moves the owner's
 * scrollIndex in response to keys or taps. The cell size comes from
 * BoardListScreen.getCellSize(owner), and columns and spacing come from LayoutPanel. Each cell
 * sits at col*size + (col+1)*spacing across and row*size down. paintContent, handleKey and
 * pointerPressed all repeat this formula, so a layout change must be made in all three. The
 * selection index is stored in the owner, so the screen and this panel share it.
 */
import java.util.Vector;

public final class ItemGridPanel extends LayoutPanel
{

    /**
     * items is kept as given. itemCount is refreshed from its size on every paint, so entries
     * added later are drawn.
     */
    ItemGridPanel(BoardListScreen b, int i, Vector listlabel)
    {
        super(2);
        owner = b;
        items = listlabel;
        itemCount = items.size();
    }

    public final void paintContent()
    {
        // Shifts drawing by the scroll offset so cells are placed in content coordinates. The
        // opposite translate at the end restores the origin for whatever paints next.
        Display2.graphics.translate(-scrollX, -scrollY);
        itemCount = items.size();
        for(int index = 0; index < itemCount; index++)
        {
            // Example: with 3 columns, a cell size of 60 and spacing of 4, index 4 is column 1,
            // row 1, drawn at x 68 (60 + 2*4) and y 60.
            int col = index % columns;
            int row = index / columns;
            int cellX = col * BoardListScreen.getCellSize(owner) + (col + 1) * spacing;
            int cellY = row * BoardListScreen.getCellSize(owner);
            // The highlight is drawn only when the panel is visible and this cell is the
            // selection. The rectangle is one pixel smaller than the cell.
            if(visible && index == owner.scrollIndex)
            {
                Display2.graphics.setColor(Layout.highlightFill);
                Display2.graphics.fillRoundRect(cellX, cellY, BoardListScreen.getCellSize(owner) - 1, BoardListScreen.getCellSize(owner) - 1, Layout.cornerRadius, Layout.cornerRadius);
                Display2.graphics.setColor(Layout.highlightBorder);
                Display2.graphics.drawRoundRect(cellX, cellY, BoardListScreen.getCellSize(owner) - 1, BoardListScreen.getCellSize(owner) - 1, Layout.cornerRadius, Layout.cornerRadius);
            }
            NumberLabel entry = (NumberLabel)items.elementAt(index);
            // roomType picks the icon. 0 and 1 draw region entry.number from the small or the
            // large icon set, using the selected board's frame. 0xff draws a fixed placeholder.
            // Any other value draws no icon. Each icon is placed at the cell centre.
            switch (owner.roomType) {
                case 0:
                    Resources.smallIcons[BoardListScreen.selectedBoard.frame].drawRegion(Display2.graphics, entry.number, cellX + (BoardListScreen.getCellSize(owner) >> 1), cellY + (BoardListScreen.getCellSize(owner) >> 1), 0, 3);
                    break;
                case 0xff:
                    Display2.graphics.drawImage(Resources.placeholder, cellX + (BoardListScreen.getCellSize(owner) >> 1), cellY + (BoardListScreen.getCellSize(owner) >> 1), 3);
                    break;
                case 1:
                    Resources.largeIcons[BoardListScreen.selectedBoard.frame].drawRegion(Display2.graphics, entry.number, cellX + (BoardListScreen.getCellSize(owner) >> 1), cellY + (BoardListScreen.getCellSize(owner) >> 1), 0, 3);
                    break;
                default:
                    break;
            }
            // The badge goes at the cell's top-left corner, only when the entry is enabled and the
            // image is loaded.
            if(entry.enabled && Resources.badgeImage != null)
                Display2.graphics.drawImage(Resources.badgeImage, cellX, cellY, 20);
            // For 0xff, the value is drawn in the large font at y+35 and the entry text in the
            // small font at y+13. Otherwise only the value is drawn, centred vertically by
            // subtracting half the font height.
            if(owner.roomType == 0xff)
            {
                Resources.getLargeFont().drawText(Display2.graphics, (new StringBuffer()).append("").append(entry.value).toString(), cellX + (BoardListScreen.getCellSize(owner) >> 1), cellY + 35, 17);
                Resources.getSmallFont().drawText(Display2.graphics, entry.getText(), cellX + (BoardListScreen.getCellSize(owner) >> 1), cellY + 13, 17);
            } else
            {
                Resources.getSmallFont().drawText(Display2.graphics, (new StringBuffer()).append("").append(entry.value).toString(), cellX + (BoardListScreen.getCellSize(owner) >> 1), cellY + (BoardListScreen.getCellSize(owner) >> 1) - (Resources.getSmallFont().getHeight() >> 1), 17);
            }
            // The formatted count is cached in entry.label on first draw and reused on every later
            // paint. It is drawn at the cell's bottom-right, inside the right margin.
            if(entry.count > 0)
                Resources.getMoneyFont().drawText(Display2.graphics, (new StringBuffer()).append(entry.label != null ? entry.label : ((entry.label = NumberUtil.formatNumber(entry.count)))).append(Strings.get("moneySign")).toString(), cellX + BoardListScreen.getCellSize(owner) - Layout.rightMargin, cellY + BoardListScreen.getCellSize(owner) - Resources.getMoneyFont().getHeight() - 1, 24);
        }

        Display2.graphics.translate(scrollX, scrollY);
    }

    /**
     * Only event type 0 is handled. Key codes -2 and -1 move the index by a whole row, -4 and -3
     * by one, and each move wraps around. Example: with 7 items and 3 columns, 5+3=8 wraps to 0,
     * and 1-3=-2 wraps to 6. Other codes return false.
     */
    public final boolean handleKey(int eventType, int keyCode)
    {
        boolean updated = false;
        switch(eventType)
        {
        case 0: // '\0'
            if(keyCode == -2)
            {
                owner.scrollIndex += columns;
                updated = true;
                if(owner.scrollIndex >= items.size())
                    owner.scrollIndex = 0;
            } else
            if(keyCode == -1)
            {
                owner.scrollIndex -= columns;
                updated = true;
                if(owner.scrollIndex < 0)
                    owner.scrollIndex = items.size() - 1;
            } else
            if(keyCode == -4)
            {
                owner.scrollIndex++;
                updated = true;
                if(owner.scrollIndex >= items.size())
                    owner.scrollIndex = 0;
            } else
            if(keyCode == -3)
            {
                owner.scrollIndex--;
                updated = true;
                if(owner.scrollIndex < 0)
                    owner.scrollIndex = items.size() - 1;
            }
            // After any type-0 key, clampScroll gets the selected cell's rectangle, worked out
            // with the same formula as paintContent.
            int col = owner.scrollIndex % columns;
            int row = owner.scrollIndex / columns;
            super.clampScroll(col * BoardListScreen.getCellSize(owner) + (col + 1) * spacing, row * BoardListScreen.getCellSize(owner), BoardListScreen.getCellSize(owner), BoardListScreen.getCellSize(owner));
            return updated;
        }

        return false;
    }

    /**
     * Converts the tap to content coordinates by subtracting the panel position and padding and
     * adding the scroll. It selects the first cell that strictly contains the tap, so taps on
     * edges or in the spacing return false.
     */
    public final boolean pointerPressed(int x, int y)
    {
        super.pointerPressed(x, y);
        for(int i = 0; i < itemCount; i++)
        {
            int col = i % columns;
            int row = i / columns;
            int cellX = col * BoardListScreen.getCellSize(owner) + (col + 1) * spacing;
            int cellY = row * BoardListScreen.getCellSize(owner);
            int localX = x - posX - padding + scrollX;
            int localY = y - posY - padding + scrollY;
            if(localX > cellX && localX < cellX + BoardListScreen.getCellSize(owner) && localY > cellY && localY < cellY + BoardListScreen.getCellSize(owner))
            {
                owner.scrollIndex = i;
                return true;
            }
        }

        return false;
    }

    /**
     * Entry count as of the last paint or the constructor; pointerPressed relies on it.
     */
    private int itemCount;
    private final Vector items;
    private final BoardListScreen owner;
}

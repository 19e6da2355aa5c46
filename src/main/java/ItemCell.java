
/*
 * Draws one cell of a shop grid and reports taps back to its ShopPage, reading its item from the
 * page's list by index. The page's rice flag decides whether the price shown and the affordability
 * check use posY against timeB or posX against timeA.
 */
import javax.microedition.lcdui.Image;

public final class ItemCell extends MenuItem {
    public int index;
    private final ShopPage shop;

    private ItemCell(ShopPage shop, byte marker) {
        this.shop = shop;
    }

    /**
     * Tapping selects this cell's index in the shop.
     */
    public final void notifyListener() {
        ShopPage.setSelectedIndex(this.shop, this.index);
    }

    public final void paintContent() {
        // Draws nothing when the list is null or has no entry at index, so cells past the end of
        // the list stay blank.
        if (ShopPage.getItems(this.shop) != null && ShopPage.getItems(this.shop).size() > this.index) {
            Snapshot entry = (Snapshot) ShopPage.getItems(this.shop).elementAt(this.index);
            Image icon;
            if ((icon = Resources.getIconImage(entry.cellWidth)) != null) {
                // Mode 6 draws the icon centred on the point 23,32; other modes draw it from the
                // top-left corner.
                if (ShopPage.getMode(this.shop) != 6) {
                    Display2.graphics.drawImage(icon, 0, 0, 0);
                } else {
                    Display2.graphics.drawImage(icon, 23, 32, 3);
                }
            }

            Resources.getNumberFont().drawText(Display2.graphics, Integer.toString(ShopPage.isRice() ? entry.posY : entry.posX), 23, 63, 17);
        }
    }

    public final void paintBackground() {
        int borderColor = 14256949;
        if (ShopPage.getItems(this.shop) == null || ShopPage.getItems(this.shop).size() <= this.index) {
            return;
        }
        Snapshot entry = (Snapshot) ShopPage.getItems(this.shop).elementAt(this.index);
        boolean tooExpensive;
        if (ShopPage.isRice()) {
            tooExpensive = GameMenuScreen.gameCanvas.timeB < entry.posY;
        } else {
            tooExpensive = GameMenuScreen.gameCanvas.timeA < entry.posX;
        }

        // The cell uses the first colour set only when number is at least cellHeight and the price
        // fits; otherwise it uses the second set. Within each set, visible picks the shade.
        if (GameMenuScreen.gameCanvas.number >= entry.cellHeight && !tooExpensive) {
            if (this.visible) {
                Display2.graphics.setColor(borderColor);
            } else {
                Display2.graphics.setColor(16756824);
            }
        } else {
            borderColor = 8882055;
            if (this.visible) {
                Display2.graphics.setColor(8882055);
            } else {
                Display2.graphics.setColor(11250603);
            }
        }

        // Paints an inset fill, then an inner rounded outline, then an outer rounded outline in
        // borderColor.
        Display2.graphics.fillRect(2, 2, this.width - 5, this.height - 5);
        Display2.graphics.setColor(16777215);
        Display2.graphics.drawRoundRect(1, 1, this.width - 3, this.height - 3, 4, 4);
        Display2.graphics.setColor(borderColor);
        Display2.graphics.drawRoundRect(0, 0, this.width - 1, this.height - 1, 6, 6);
    }

    ItemCell(ShopPage shop) {
        this(shop, (byte) 0);
    }
}

/*
 * Draws one shop entry, the element at index in the shop's current item list, as a card: paint
 * draws its icon and price, paintFrame its background and rounded border, and select makes it the
 * shop's selected entry. Both paint methods return without drawing when the list is null or holds
 * no element at index. Whether gold is in use decides which price field is shown and checked.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class ShopItemCard extends Item4 {
	public int index;
	private final ShopScreen shop;
	
	public final void select() { ShopScreen.setSelectedIndex(shop, index); }

    public final void paint()
    {
		if (ShopScreen.getItems(shop) == null)
			return;
		if (ShopScreen.getItems(shop).size() <= index)
			return;
        final ProfileData data = (ProfileData)ShopScreen.getItems(shop).elementAt(index);
        final Image icon = Assets.getIcon(data.width);
        if (icon != null)
        {
            int n;
            int n2;
            int anchor;
            // Category 6 centers the icon on (23, 32) with HCENTER|VCENTER; other categories draw
            // it from the card's top-left corner.
            if (ShopScreen.getCategory(shop) != 6)
            {
                n = 0;
                n2 = 0;
                anchor = 0;
            }
            else
            {
                n = 23;
                n2 = 32;
                anchor = 3;
            }
            Display2.graphics.drawImage(icon, n, n2, anchor);

        }
        // Price text is centered horizontally on x 23 with its top at y 63; gold mode shows y,
        // otherwise x.
        Assets.getPriceFont().drawText(Display2.graphics, Integer.toString(ShopScreen.isUseGold()?data.y:data.x), 23, 63, 0x10 | 0x1);
    }

    public final void paintFrame() {
		if (ShopScreen.getItems(shop) == null)
			return;
		if (ShopScreen.getItems(shop).size() <= index)
			return;
		final ProfileData data = (ProfileData)ShopScreen.getItems(shop).elementAt(index);
		boolean tooExpensive = false;
		if( ShopScreen.isUseGold() )
			tooExpensive = MainMenu.display.deadline < data.y;
		else
			tooExpensive = MainMenu.display.creationTime < data.x;
		int n = 14256949;
		// The first colour set applies only when rank reaches the entry's height and the matching
		// balance covers the price; when focused, the fill takes the outer border colour.
		if( MainMenu.display.rank >= data.height && !tooExpensive ) {
			if( this.focused ) {
				n = 14256949;
				Display2.graphics.setColor(n);
			} else {
				Display2.graphics.setColor(16756824);
			}
		} else {
			n = 8882055;
			if( this.focused ) {
				n = 8882055;
				Display2.graphics.setColor(n);
			} else {
				Display2.graphics.setColor(11250603);
			}
		}
		
		Display2.graphics.fillRect(2, 2, this.width - 5, this.height - 5);
		Display2.graphics.setColor(16777215);
		Display2.graphics.drawRoundRect(1, 1, this.width - 3, this.height - 3, 4, 4);
		Display2.graphics.setColor(n);
		Display2.graphics.drawRoundRect(0, 0, this.width - 1, this.height - 1, 6, 6);
	}

	private ShopItemCard(ShopScreen shop, byte flag) {
		this.shop = shop;
	}

	ShopItemCard(ShopScreen shop) {
		this(shop, (byte) (0));
	}
}

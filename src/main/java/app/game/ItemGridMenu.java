/*
 * Draws a scrolling grid of Quantity cells for a BoardListScreen and moves that screen's
 * selectedIndex by key or pointer, so the selection lives on the screen rather than here. Cell
 * positions come from the screen's cell size and this container's columns and gap. Painting, key
 * handling and hit testing all compute them the same way: each column adds one gap to x, while
 * rows stack with no gap. The icon drawn depends on the screen's boardType, and a price is shown
 * for items with a positive maxCount.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemGridMenu extends Container {
   /**
    * Refreshed from items on each paint; pointerPressed hit-tests against the count from the last
    * paint or from construction.
    */
   private int itemCount;
   private final Vector items;
   private final BoardListScreen menu;

   ItemGridMenu(BoardListScreen menu, int mode, Vector items) {
      super(2);
      this.menu = menu;
      this.items = items;
      this.itemCount = this.items.size();
   }

   public final void paintContent() {
      // Shifts drawing into content coordinates; the matching translate at the end undoes it and
      // must stay.
      Display2.graphics.translate(-this.scrollX, -this.scrollY);
      this.itemCount = this.items.size();

      for(int i = 0; i < this.itemCount; ++i) {
         int col = i % this.columns;
         int row = i / this.columns;
         // Example: with cell size 40, gap 4 and 3 columns, item 4 is column 1, row 1, so x = 40 +
         // 8 = 48 and y = 40.
         int x = col * BoardListScreen.getCellSize(this.menu) + (col + 1) * this.gap;
         int y = row * BoardListScreen.getCellSize(this.menu);
         // The highlight appears only while visible and is drawn first, so the icon and text paint
         // over it.
         if (this.visible && i == this.menu.selectedIndex) {
            Display2.graphics.setColor(Layout.selectionFill);
            Display2.graphics.fillRoundRect(x, y, BoardListScreen.getCellSize(this.menu) - 1, BoardListScreen.getCellSize(this.menu) - 1, Layout.cornerRadius, Layout.cornerRadius);
            Display2.graphics.setColor(Layout.selectionBorder);
            Display2.graphics.drawRoundRect(x, y, BoardListScreen.getCellSize(this.menu) - 1, BoardListScreen.getCellSize(this.menu) - 1, Layout.cornerRadius, Layout.cornerRadius);
         }

         Quantity item = (Quantity)this.items.elementAt(i);
         // boardType 0 and 1 draw from the selected board's icon set, passing item.count. Type 255
         // draws a placeholder image centered in the cell by anchor 3. Any other value draws no
         // icon.
         switch(this.menu.boardType) {
         case 0:
            Assets.itemIcons[BoardListScreen.selectedBoard.index].draw(Display2.graphics, item.count, x + (BoardListScreen.getCellSize(this.menu) >> 1), y + (BoardListScreen.getCellSize(this.menu) >> 1), 0, 3);
            break;
         case 1:
            Assets.avatarIcons[BoardListScreen.selectedBoard.index].draw(Display2.graphics, item.count, x + (BoardListScreen.getCellSize(this.menu) >> 1), y + (BoardListScreen.getCellSize(this.menu) >> 1), 0, 3);
            break;
         case 255:
            Display2.graphics.drawImage(Assets.placeholderImage, x + (BoardListScreen.getCellSize(this.menu) >> 1), y + (BoardListScreen.getCellSize(this.menu) >> 1), 3);
         }

         if (item.selected && Assets.badgeImage != null) {
            Display2.graphics.drawImage(Assets.badgeImage, x, y, 20);
         }

         if (this.menu.boardType == 255) {
            Assets.getLabelFont().drawString(Display2.graphics, "" + item.value, x + (BoardListScreen.getCellSize(this.menu) >> 1), y + 35, 17);
            Assets.getNumberFont().drawString(Display2.graphics, item.getCountText(), x + (BoardListScreen.getCellSize(this.menu) >> 1), y + 13, 17);
         } else {
            Assets.getNumberFont().drawString(Display2.graphics, "" + item.value, x + (BoardListScreen.getCellSize(this.menu) >> 1), y + (BoardListScreen.getCellSize(this.menu) >> 1) - (Assets.getNumberFont().getHeight() >> 1), 17);
         }

         if (item.maxCount > 0) {
            BitmapFont moneyFont = Assets.getMoneyFont();
            Graphics graphics = Display2.graphics;
            StringBuffer text = new StringBuffer();
            Quantity quantity = item;
            // The formatted price is cached on the item
            if (item.label == null) {
               quantity.label = Dice.format((long)quantity.maxCount);
            }

            // The text is the cached price plus the localized money sign, placed near the cell's
            // bottom-right corner and inset by Layout.moneyInset.
            moneyFont.drawString(graphics, text.append(quantity.label).append(Strings.get("moneySign")).toString(), x + BoardListScreen.getCellSize(this.menu) - Layout.moneyInset, y + BoardListScreen.getCellSize(this.menu) - Assets.getMoneyFont().getHeight() - 1, 24);
         }
      }

      Display2.graphics.translate(this.scrollX, this.scrollY);
   }

   /**
    * Only type 0 events are handled; others return false untouched. Vertical moves step by a full
    * row and horizontal ones by one item. Any out-of-range index wraps to the opposite end rather
    * than to the same column: with 7 items in 3 columns, down from 5 gives 8, which resets to 0.
    * ensureVisible runs even for unhandled keys, scrolling to the current selection.
    */
   public final boolean handleKey(int type, int keyCode) {
      if (type != 0) {
         return false;
      } else {
         boolean handled = false;
         if (keyCode == -2) {
            // down: next row
            handled = true;
            BoardListScreen screen = this.menu;
            screen.selectedIndex += this.columns;
            if (this.menu.selectedIndex >= this.items.size()) {
               this.menu.selectedIndex = 0;
            }
         } else if (keyCode == -1) {
            // up: previous row
            handled = true;
            BoardListScreen screen = this.menu;
            screen.selectedIndex -= this.columns;
            if (this.menu.selectedIndex < 0) {
               this.menu.selectedIndex = this.items.size() - 1;
            }
         } else if (keyCode == -4) {
            // right: next item
            ++this.menu.selectedIndex;
            handled = true;
            if (this.menu.selectedIndex >= this.items.size()) {
               this.menu.selectedIndex = 0;
            }
         } else if (keyCode == -3) {
            // left: previous item
            handled = true;
            --this.menu.selectedIndex;
            if (this.menu.selectedIndex < 0) {
               this.menu.selectedIndex = this.items.size() - 1;
            }
         }

         int col = this.menu.selectedIndex % this.columns;
         int row = this.menu.selectedIndex / this.columns;
         this.ensureVisible(col * BoardListScreen.getCellSize(this.menu) + (col + 1) * this.gap, row * BoardListScreen.getCellSize(this.menu), BoardListScreen.getCellSize(this.menu), BoardListScreen.getCellSize(this.menu));
         return handled;
      }
   }

   /**
    * Converts the point to content coordinates by removing position and padding and adding scroll,
    * then selects the first cell that strictly contains it. Points on a cell edge or in a gap
    * return false and leave the selection unchanged. Selecting here does not call onItemSelected.
    */
   public final boolean pointerPressed(int x, int y) {
      super.pointerPressed(x, y);

      for(int i = 0; i < this.itemCount; ++i) {
         int col = i % this.columns;
         int row = i / this.columns;
         int cellX = col * BoardListScreen.getCellSize(this.menu) + (col + 1) * this.gap;
         int cellY = row * BoardListScreen.getCellSize(this.menu);
         int localX = x - this.posX - this.padding + this.scrollX;
         int localY = y - this.posY - this.padding + this.scrollY;
         if (localX > cellX && localX < cellX + BoardListScreen.getCellSize(this.menu) && localY > cellY && localY < cellY + BoardListScreen.getCellSize(this.menu)) {
            this.menu.selectedIndex = i;
            return true;
         }
      }

      return false;
   }
}

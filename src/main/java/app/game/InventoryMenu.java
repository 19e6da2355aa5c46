/*
 * Shows a bag of items as one horizontally scrolling row of icon cells inside a dialog near the
 * bottom of the screen. Items and their counts live in two parallel vectors that addItem,
 * removeItem and clear keep at matching indices. Direction keys move a wrapping selection, scroll
 * it into view and pop a name label for one second. update hides that label and swaps the fire
 * command between select and shop, and confirmGift asks before handing the selected item to a
 * GiftAction.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InventoryMenu extends Dialog implements Callback {
   /**
    * Holds ImageSprite entries; counts holds the matching Integer amounts at the same index, so
    * every add or remove must touch both.
    */
   private Vector items = new Vector();
   private Vector counts = new Vector();
   /**
    * Index into items of the highlighted cell; set back to 0 when a new item is appended or one is
    * removed.
    */
   public int selected;
   private BitmapFont font;
   private int cellWidth;
   private int cellHeight;
   private int textOffset;
   public boolean active = false;
   private String[] emptyHint;
   private Callback selectListener = null;
   private MenuItem selectCommand;
   private MenuItem shopCommand;
   private Scroller scroller;
   GameContext app;
   private long labelShownAt;
   private int labelWidth;
   private int labelHeight;
   private boolean labelVisible = false;
   private String labelText;

   public InventoryMenu(GameContext app) {
      this.app = app;
      this.scroller = new Scroller();
      this.selectCommand = new MenuItem(0, "Chọn", this);
      this.fireHandler = this.selectCommand;
      this.shopCommand = new MenuItem(1, "Cửa hàng", this);
      this.rightHandler = new MenuItem(2, "Đóng", this);
      this.font = GameImages.dataTableFifth;
      // Each cell is a 30-pixel icon, room for a three-digit count and a 3-pixel gap; if "000"
      // measures 18 pixels, cells are 51 pixels wide.
      this.cellWidth = 30 + this.font.stringWidth("000") + 3;
      // Rows are at least 30 pixels tall so the icon always fits, and taller only if the font is.
      this.cellHeight = this.font.getHeight() > 30 ? this.font.getHeight() : 30;
      // Centers count text against the 30-pixel icon; the value goes negative when the font is
      // taller than 30.
      this.textOffset = (30 - this.font.getHeight()) / 2;
      this.width = Display2.screenWidth - 20;
      this.height = 1 * this.cellHeight + 12;
      this.posY = Display2.screenHeight - Layout.footerHeight - 10 - this.height;
      this.posX = 10;
      this.targetX = this.posX;
      this.targetY = this.posY;
      this.active = false;
      this.emptyHint = this.font.wrapText("Túi đồ rỗng, vào cửa hàng để mua.", this.width - 10);
   }

   public final void update() {
      super.update();
      this.animateScroll();
      this.scroller.step();
      long now;
      // Hides the label once a full second has passed since showLabel stamped labelShownAt.
      if ((now = System.currentTimeMillis()) - this.labelShownAt >= 1000L) {
         this.labelVisible = false;
      }

      // an empty bag offers the shop instead of selecting
      if (this.items.isEmpty()) {
         this.fireHandler = this.shopCommand;
      } else {
         this.fireHandler = this.selectCommand;
      }
   }

   public final void paint() {
      // The caller's translation and clip are saved here and restored at the end, so the shared
      // Graphics is left as it was found.
      int translateX = Display2.graphics.getTranslateX();
      int translateY = Display2.graphics.getTranslateY();
      int clipX = Display2.graphics.getClipX();
      int clipY = Display2.graphics.getClipY();
      int clipWidth = Display2.graphics.getClipWidth();
      int clipHeight = Display2.graphics.getClipHeight();
      // Cancels the current translation, opens the clip to the whole screen, then moves the origin
      // to the dialog corner so all drawing below is dialog-local.
      Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
      Display2.graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
      Display2.graphics.translate(this.posX, this.posY);
      this.paintBackground();
      this.paintOverlay();
      int x = 6;
      int y = 6;
      // Inner clip starting 4 pixels in, so cells scrolled past either edge are cut at the border.
      Display2.graphics.setClip(4, 4, this.width - 12 + 4, this.height - 12 + 4);
      int i;
      if (this.items.isEmpty()) {
         for(i = 0; i < this.emptyHint.length; ++i) {
            this.font.drawString(Display2.graphics, this.emptyHint[i], this.width >> 1, y, 17);
            y += this.font.getHeight();
         }
      } else {
         for(i = 0; i < this.items.size(); ++i) {
            ImageSprite item = (ImageSprite)this.items.elementAt(i);
            int count = (Integer)this.counts.elementAt(i);
            Graphics screenGraphics = Display2.graphics;
            // Cells sit cellWidth apart from x 6, shifted by the scroller offset; a negative
            // offset moves the row left.
            int cellX = x + this.scroller.offset;
            int iconY = 6;
            int iconX = cellX;
            Graphics graphics = screenGraphics;
            int amount = count;
            ImageSprite sprite = item;
            InventoryMenu menu = this;
            Image icon;
            // Every imageMode, known or not, loads the icon the same way by imageIndex.
            switch(sprite.imageMode) {
            case 1:
            case 2:
            case 3:
            default:
               icon = GameImages.getIcon(sprite.imageIndex);
            }

            // A missing icon is replaced by a grey 10 by 10 square.
            if (icon != null) {
               graphics.drawImage(icon, iconX, iconY, 0);
            } else {
               graphics.setColor(128, 128, 128);
               graphics.fillRect(iconX, iconY, 10, 10);
            }

            // The count goes right of the icon and only when it is positive.
            if (amount > 0) {
               menu.font.drawString(graphics, Integer.toString(amount), iconX + 30 + 3, 6 + menu.textOffset, 20);
            }

            if (i == this.selected) {
               Display2.graphics.setColor(16777215);
               Display2.graphics.drawRect(x - 1 + this.scroller.offset, 5, this.cellWidth + 2, this.cellHeight + 2);
               if (this.labelVisible && this.labelText != null && !this.labelText.equals("")) {
                  // the name label is drawn above the dialog, outside its clip
                  Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
                  Display2.graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
                  int labelX;
                  // Centers the label over the selected cell in screen coordinates, then clamps it
                  // to the screen; posX 10, x 6, cellWidth 51 and labelWidth 80 give 10 + 6 + 25 -
                  // 40 = 1.
                  if ((labelX = this.posX + x + (this.cellWidth >> 1) - (this.labelWidth >> 1) + this.scroller.offset) < 0) {
                     labelX = 0;
                  }

                  if (labelX + this.labelWidth > Display2.screenWidth) {
                     labelX = Display2.screenWidth - this.labelWidth;
                  }

                  // Puts the label's bottom edge 3 pixels above the cells' top at dialog y 6.
                  int labelY = 6 - this.labelHeight - 3 + this.posY;
                  Display2.graphics.setColor(0);
                  Display2.graphics.drawRect(labelX, labelY, this.labelWidth - 1, this.labelHeight - 1);
                  Display2.graphics.setColor(16777215);
                  Display2.graphics.fillRect(labelX + 1, labelY + 1, this.labelWidth - 2, this.labelHeight - 2);
                  GameImages.dataTableAlt.drawString(Display2.graphics, this.labelText, labelX + 5, labelY + 5, 0);
                  // Back to dialog coordinates and the inner clip before the next cell is drawn.
                  Display2.graphics.translate(this.posX, this.posY);
                  Display2.graphics.setClip(4, 4, this.width - 12 + 4, this.height - 12 + 4);
               }
            }

            x += this.cellWidth;
         }
      }

      Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
      Display2.graphics.translate(translateX, translateY);
      Display2.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   /**
    * Only action 0 is handled, and it is always consumed, even for other key codes. Codes -2 and
    * -4 step forward, -1 and -3 step back, wrapping at both ends: with three items, forward from 2
    * gives 0 and back from 0 gives 2. Each move rescrolls and reshows the label.
    */
   public final boolean handleKey(int action, int keyCode) {
      if (action == 0) {
         switch(keyCode) {
         case -4:
            if (this.selected + 1 >= this.items.size()) {
               this.selected = 0;
            } else {
               ++this.selected;
            }

            this.scrollToSelected();
            this.showLabel();
            break;
         case -3:
            if (this.selected > 0) {
               --this.selected;
            } else {
               this.selected = this.items.size() - 1;
            }

            this.scrollToSelected();
            this.showLabel();
            break;
         case -2:
            if (this.selected + 1 >= this.items.size()) {
               this.selected = 0;
            } else {
               ++this.selected;
            }

            this.scrollToSelected();
            this.showLabel();
            break;
         case -1:
            if (this.selected > 0) {
               --this.selected;
            } else {
               this.selected = this.items.size() - 1;
            }

            this.scrollToSelected();
            this.showLabel();
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Ignored on an empty bag; otherwise removes the entry from both vectors at one index, so an
    * out-of-range index makes Vector throw.
    */
   public final void removeItem(int index) {
      if (this.items.isEmpty()) {
         return;
      }

      this.items.removeElementAt(index);
      this.counts.removeElementAt(index);
      this.selected = 0;
   }

   /**
    * Items match by imageIndex only, so duplicates merge: a matching entry holding 2 plus amount 3
    * becomes 5. An unmatched item is appended and the selection returns to the first cell.
    */
   public final void addItem(ImageSprite item, int amount) {
      int found = -1;

      int size = this.items.size();
      for(int i = 0; i < size; ++i) {
         if (((ImageSprite)this.items.elementAt(i)).imageIndex == item.imageIndex) {
            found = i;
            break;
         }
      }

      if (found == -1) {
         this.items.addElement(item);
         Integer count = new Integer(amount);
         this.counts.addElement(count);
         this.selected = 0;
      } else {
         this.setCount(found, this.getCount(found) + amount);
      }
   }

   public final void reset() {
      this.selected = 0;
      this.showLabel();
      this.scrollToSelected();
   }

   public final ImageSprite getSelectedItem() {
      // Returns null for an empty bag or a selection past the end instead of throwing.
      return this.items != null && !this.items.isEmpty() && this.selected < this.items.size() ? (ImageSprite)this.items.elementAt(this.selected) : null;
   }

   public final int getCount(int index) {
      return (Integer)this.counts.elementAt(index);
   }

   public final void setCount(int index, int count) {
      this.counts.setElementAt(new Integer(count), index);
   }

   public final boolean isEmpty() {
      return this.items.isEmpty();
   }

   public final void clear() {
      this.items.removeAllElements();
      this.counts.removeAllElements();
      this.active = false;
   }

   public final void setListener(Callback listener) {
      this.selectListener = listener;
   }

   /**
    * Needs a non-empty bag, because the count is read directly at selected.
    */
   public final int getSelectedCount() {
      return this.getCount(this.selected);
   }

   /**
    * Ignored on an empty bag; otherwise shows a ConfirmDialog whose question names the item label
    * and recipient and which carries a GiftAction for them.
    */
   public final void confirmGift(PlayerInfo2 recipient) {
      if (this.items.isEmpty()) {
         return;
      }

      ImageSprite gift = this.getSelectedItem();
      String message = (new StringBuffer()).append("Tặng ").append(gift.label).append(" cho ").append(recipient.name).append("?").toString();
      ConfirmDialog dialog;
      (dialog = new ConfirmDialog(message, 3, new GiftAction(this, gift, recipient))).show(false);
   }

   /**
    * Aims the scroller at an offset that fits the selected cell frame in view. A left edge below 4
    * shifts the target so that edge lands at 0; a right edge past width - 11 shifts it left by the
    * overflow. Width 200, cellWidth 51, selected 3, offset 0: left 152, span 53, 205 > 189, so the
    * target becomes -16.
    */
   private void scrollToSelected() {
      this.scroller.target = this.scroller.offset;
      int left = this.cellWidth * this.selected + this.scroller.offset - 1;
      int span = this.cellWidth + 2;
      if (left < 4) {
         this.scroller.target -= left;
      } else {
         if (left + span > this.width - 6 - 5) {
            this.scroller.target -= left + span - this.width + 6 + 5;
         }

      }
   }

   /**
    * Restarts the one-second label timer and sizes the label as text plus 10 pixels each way; with
    * no selection the text is empty, which paint skips.
    */
   private void showLabel() {
      this.labelVisible = true;
      this.labelShownAt = System.currentTimeMillis();
      ImageSprite selectedItem;
      if ((selectedItem = this.getSelectedItem()) != null) {
         this.labelText = this.getSelectedItem().label;
      } else {
         this.labelText = "";
      }

      this.labelWidth = GameImages.dataTableAlt.stringWidth(this.labelText) + 10;
      this.labelHeight = GameImages.dataTableAlt.getHeight() + 10;
   }

   /**
    * args is an Object array whose first element is the firing MenuItem. Id 0 is ignored on an
    * empty bag; otherwise it closes the dialog and calls the listener, if set, with null. Id 1
    * closes, refreshes and reloads the screen; id 2 closes and reloads it.
    */
   public final void invoke(Object args) {
      MenuItem command;
      switch((command = (MenuItem)((Object[])args)[0]).id) {
      case 0:
         if (this.items.isEmpty()) {
            return;
         }

         this.closeCurrentDialog();
         if (this.selectListener != null) {
            this.selectListener.invoke(null);
            return;
         }
         break;
      case 1:
         this.closeCurrentDialog();
         this.app.screen.refresh();
         this.app.screen.reload();
         return;
      case 2:
         this.closeCurrentDialog();
         this.app.screen.reload();
      }

   }
}

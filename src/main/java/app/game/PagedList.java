package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Grid of Component items, perPage to a row, with a selection that arrow keys move and a vertical
 * scroll that eases toward the selected row. addItem recomputes cell size, column count and
 * horizontal gap; update advances the scroll and ticks visible items; paint places and draws them
 * inside the list's clip. gap and pageGap are static, so all PagedLists share them, and each
 * addItem rewrites gap for all of them.
 */
public final class PagedList {
   public Vector items = new Vector();
   private byte perPage;
   private int maxItemWidth;
   private int maxItemHeight;
   public int selectedIndex;
   private static int gap;
   private static int pageGap;
   private int targetScroll;
   /**
    * Vertical pixel offset added to every row's y; scroll eases toward targetScroll, and negative
    * values move rows up.
    */
   private int scroll;
   private int scrollVelocity;
   private int scrollDelta;
   private int left = 5;
   private int top;
   private int width;
   private int height;
   public boolean focused;
   private Blinker blinker = new Blinker();

   public PagedList(int x, int top, int width, int height) {
      this.top = top;
      this.width = width;
      this.height = height;
      this.perPage = 0;
      this.maxItemHeight = 0;
      this.maxItemWidth = 0;
      this.selectedIndex = 0;
      this.scroll = 0;
   }

   public final void addItem(Component item) {
      this.items.addElement(item);
      int itemWidth = 0;
      int itemHeight = 0;
      if (item.offsetX != 0) {
         itemWidth += item.offsetX;
      } else {
         itemWidth += item.width;
      }

      if (item.offsetY != 0) {
         itemHeight += item.offsetY;
      } else {
         itemHeight += item.height;
      }

      if (itemWidth > this.maxItemWidth) {
         this.maxItemWidth = itemWidth;
      }

      if (itemHeight > this.maxItemHeight) {
         this.maxItemHeight = itemHeight;
      }

      gap = 2;
      // Columns are fitted with a 2 px gap, then the slack is spread over perPage + 1 gaps: width
      // 120 and 30 px cells give 118 / 32 = 3 columns and gap (120 - 90) / 4 = 7. A cell wider
      // than width - 4 gives 0 columns, and scrollToSelection then divides by zero.
      this.perPage = (byte)((this.width - 2) / (this.maxItemWidth + gap));
      gap = (this.width - this.perPage * this.maxItemWidth) / (this.perPage + 1);
      this.scrollToSelection();
   }

   public final void update() {
      if (this.scroll != this.targetScroll) {
         // Moves a quarter of the distance per frame in 1/16 px fixed point: from 0 toward 40,
         // delta 160 moves 10 px; next, delta 120 moves 7 px and keeps 8. Because v == (v >> 4) *
         // 16 + (v & 15) also holds for negatives, the carry stays exact in both directions.
         this.scrollDelta = this.targetScroll - this.scroll << 2;
         this.scrollVelocity += this.scrollDelta;
         this.scroll += this.scrollVelocity >> 4;
         this.scrollVelocity &= 15;
      }

      int column = 0;
      int rowY = 0;
      int count = this.items.size();

      for(int index = 0; index < count; ++index) {
         Component item = (Component)this.items.elementAt(index);
         boolean hidden = false;
         // A row is skipped when it lies wholly above the viewport or starts below its bottom;
         // only visible items are ticked.
         if (rowY + this.maxItemHeight + this.scroll < 0 || rowY + this.scroll > this.height) {
            hidden = true;
         }

         if (!hidden) {
            item.tick(System.currentTimeMillis());
         }

         ++column;
         if (column >= this.perPage) {
            rowY += pageGap + this.maxItemHeight;
            column = 0;
         }
      }

      this.blinker.tick(System.currentTimeMillis());
   }

   public final void paint(Graphics g) {
      // On return the clip is reset to the full Display2 screen, not to the caller's clip.
      g.setClip(this.left, this.top, this.width, this.height);
      g.translate(this.left, this.top);
      int itemX = gap;
      int rowY = 0;
      int column = 0;
      int count = this.items.size();

      for(int index = 0; index < count; ++index) {
         Component item = (Component)this.items.elementAt(index);
         boolean hidden = false;
         if (rowY + this.maxItemHeight + this.scroll < 0 || rowY + this.scroll > this.height) {
            hidden = true;
         }

         if (!hidden) {
            item.originX = itemX;
            item.originY = rowY + this.scroll;
            item.render(g);
            // When focused, the selected item gets draw after render, and only if it is
            // selectable; the other visible items go through render.
            if (this.focused && index == this.selectedIndex) {
               if (item.selectable) {
                  item.draw(g);
               }
            } else {
               item.render(g);
            }
         }

         ++column;
         if (column >= this.perPage) {
            itemX = gap;
            rowY += pageGap + this.maxItemHeight;
            column = 0;
         } else {
            itemX += gap + this.maxItemWidth;
         }
      }

      g.translate(-this.left, -this.top);
      g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
   }

   // Key codes: -1 up, -2 down, -3 left, -4 right.
   public final boolean handleKey(int keyCode) {
      // Returns false so the caller can take the key: left or right in a one-column list, and up
      // from the first row or on an empty list. Other codes still return true.
      switch(keyCode) {
         case -4:
            if (!this.items.isEmpty()) {
               if (this.perPage == 1) {
                  return false;
               }

               this.selectedIndex = (this.selectedIndex + 1) % this.items.size();
            }
            break;
         case -3:
            if (!this.items.isEmpty()) {
               if (this.perPage == 1) {
                  return false;
               }

               if (this.selectedIndex <= 0) {
                  this.selectedIndex = this.items.size() - 1;
               } else {
                  --this.selectedIndex;
               }
            }
            break;
         case -2:
            if (!this.items.isEmpty()) {
               // Down wraps past the end into another column: with 10 items, 4 per row, index 8
               // gives 12 % 10 = 2.
               this.selectedIndex = (this.selectedIndex + this.perPage) % this.items.size();
            }
            break;
         case -1:
            if (this.selectedIndex < this.perPage || this.items == null || this.items.isEmpty()) {
               return false;
            }

            this.selectedIndex -= this.perPage;
      }

      this.scrollToSelection();
      return true;
   }

   public final void clearItems() {
      // Zeroing perPage and the cell sizes lets the next addItem rebuild the layout from scratch.
      this.items.removeAllElements();
      this.perPage = 0;
      this.maxItemHeight = 0;
      this.maxItemWidth = 0;
      this.selectedIndex = 0;
      this.scroll = 0;
   }

   // Sets the scroll target so the selected row is fully visible.
   private void scrollToSelection() {
      if (this.items != null && !this.items.isEmpty()) {
         int row = this.selectedIndex / this.perPage;
         this.targetScroll = this.scroll;
         int rowTop;
         // rowTop is the row's on-screen top less a 3 px margin. With rows of 30 + 8 px, height
         // 100, scroll 0 and row 2, rowTop is 73 and the row bottom 111 exceeds 100, so
         // targetScroll becomes -11.
         if ((rowTop = this.scroll + row * (this.maxItemHeight + pageGap) - 3) < 0) {
            this.targetScroll -= rowTop;
         } else {
            int rowHeight;
            if ((rowHeight = this.maxItemHeight + pageGap) + rowTop > this.height) {
               this.targetScroll -= rowTop + rowHeight - this.height;
            }
         }

      }
   }

   /**
    * Defaults: a 2 px column gap, which addItem then respreads, and 8 px between rows.
    */
   public static void cinitclone() {
      gap = 2;
      pageGap = 8;
   }

   public static void clears() {
      gap = 0;
      pageGap = 0;
   }

   static {
      Static.regClass(1);
      cinitclone();
   }
}

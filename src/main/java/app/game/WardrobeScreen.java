/*
 * Presents a dialog for choosing which owned items to wear, split into three tabs that all show
 * one shared grid of toggle slots. initUi must run before setItems, because setItems uses the grid
 * and tab panel that initUi creates. setItems stores the owned-item vector and, the first time
 * after initUi, builds the grid through filterByCategory, in which each slot's pending field holds
 * an index into that vector. invoke toggles slots when a per-item command fires, and command 10001
 * sends the names of all active items to GameController.apply and closes. update loads slot icons
 * lazily, and paintBackground draws details of the item at selectedIndex.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class WardrobeScreen extends Dialog implements Callback {
   private int category;
   private ItemListPanel tabPanel;
   private Container itemList;
   private ToggleBox[] slots;
   private Vector ownedItems;
   private Image background;
   private boolean loaded = false;
   private int selectedIndex;

   /**
    * Only the first call after initUi builds the grid (category 1) and selects tab 0; the loaded
    * flag blocks a rebuild on later calls until initUi clears it.
    */
   public final void setItems(Vector items) {
      this.itemList.clearChildren();
      items.size();
      this.ownedItems = items;
      if (!this.loaded) {
         this.filterByCategory(1);
         this.loaded = true;
         this.tabPanel.selectTab(0);
      }

   }

   /**
    * Category 1 keeps levels 7 and 8, category 2 keeps levels 2, 4 and 6, and category 3 keeps
    * levels 3, 5 and 9; any other category, or a null vector, gives an empty grid. For example,
    * levels [7, 2, 8] with category 1 give matches [0, 2], so two slots are made, with pending 0
    * and 2.
    */
   public final void filterByCategory(int category) {
      this.category = category;
      this.selectedIndex = 0;
      Vector matches = new Vector();

      for(int i = 0; this.ownedItems != null && i < this.ownedItems.size(); ++i) {
         ProfileData item = (ProfileData)this.ownedItems.elementAt(i);
         if (this.category == 1 && (item.level == 7 || item.level == 8)) {
            matches.addElement(new Integer(i));
         }

         if (this.category == 3 && (item.level == 3 || item.level == 5 || item.level == 9)) {
            matches.addElement(new Integer(i));
         }

         if (this.category == 2 && (item.level == 2 || item.level == 4 || item.level == 6)) {
            matches.addElement(new Integer(i));
         }
      }

      this.slots = new ToggleBox[matches.size()];
      this.itemList.clearChildren();

      for(int i = 0; i < matches.size(); ++i) {
         this.slots[i] = new ToggleBox(this);
         Integer index = (Integer)matches.elementAt(i);
         this.slots[i].pending = index;
         ProfileData item = (ProfileData)this.ownedItems.elementAt(this.slots[i].pending);
         this.slots[i].slotWidth = item.width;
         this.slots[i].checked = item.active;
         this.slots[i].setBounds(0, 0, 47, 65);
         this.slots[i].padding = 0;
         // The command id is the item's vector index, which invoke reads as an item toggle because
         // it is below 10000.
         this.slots[i].fireHandler = new MenuItem(this.slots[i].pending, "Chọn", this);
         this.itemList.addChild(this.slots[i]);
      }

      // The children were just replaced, so the scroll position is reset and the layout is rerun.
      this.itemList.scrollPosition = 0;
      this.itemList.padding = 5;
      this.itemList.gap = 5;
      this.itemList.setLayout(2);
   }

   /**
    * On each update, a slot with no icon, or with a placeholder icon 1 pixel high, asks Assets
    * again using slotWidth. The loaded check keeps this from reading slots before filterByCategory
    * has created them.
    */
   public final void update() {
      super.update();
      if (this.loaded) {
         for(int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] != null && (this.slots[i].icon == null || this.slots[i].icon.getHeight() == 1)) {
               this.slots[i].icon = Assets.getImage(this.slots[i].slotWidth);
            }
         }
      }

   }

   /**
    * Releases assets and resets the controller, then clears loaded so the next setItems rebuilds
    * the grid.
    */
   public final void initUi() {
      Assets.release();
      System.gc();
      GameController.reset();
      this.loaded = false;
      this.leftHandler = new MenuItem(10001, "Dùng", this);
      this.rightHandler = MainMenu.cancelItem;
      // The panel stops 55 pixels short of the bottom, leaving room for the three detail lines
      // that paintBackground draws at height-53, height-38 and height-23.
      this.tabPanel = new ItemListPanel(0, 0, this.width - 6, this.height - 6 - 55);
      this.tabPanel.itemList.autoSize = true;
      this.itemList = new PlayerInfo2Panel(this);
      this.itemList.setBounds(0, Layout.titleHeight, this.tabPanel.width, this.tabPanel.height - Layout.titleHeight);
      this.itemList.verticalScroll = true;
      this.tabPanel.addItem("Quần áo", this.itemList);
      this.tabPanel.addItem("Thời trang", this.itemList);
      this.tabPanel.addItem("Phụ kiện", this.itemList);
      this.tabPanel.handler = new IncrementAction(this);
      this.addChild(this.tabPanel);
   }

   /**
    * In portrait the dialog takes 6/7 of the width and 4/5 of the height, and landscape swaps
    * these ratios; it is then centred. For example, 240x320 gives 205x256 at (17, 32). Screens up
    * to 176 wide use the full width, and screens up to 220 tall start at the top with titleHeight
    * taken off the height.
    */
   public WardrobeScreen() {
      ImageLoader.load("/common");
      this.background = ImageLoader.getImage(1);
      if (Display2.screenWidth > Display2.screenHeight) {
         this.width = 4 * Display2.screenWidth / 5;
         this.height = Display2.screenHeight * 6 / 7;
      } else {
         this.width = Display2.screenWidth * 6 / 7;
         this.height = (Display2.screenHeight << 2) / 5;
      }

      this.posX = Display2.screenWidth - this.width >> 1;
      this.posY = Display2.screenHeight - this.height >> 1;
      if (Display2.screenWidth <= 176) {
         this.posX = 0;
         this.width = Display2.screenWidth;
      }

      if (Display2.screenHeight <= 220) {
         this.posY = 0;
         this.height = Display2.screenHeight - Layout.titleHeight;
      } else if (Display2.screenHeight - this.height >> 1 < Layout.titleHeight) {
         this.posY = Display2.screenHeight - this.height - Layout.titleHeight;
      }

      this.setBounds(this.posX, this.posY, this.width, this.height);
      this.closable = true;
   }

   public final void paintBackground() {
      Display2.graphics.setColor(16777215);
      Display2.graphics.fillRect(3, 3, this.width - 6, 20);
      Display2.graphics.setColor(16704931);
      Display2.graphics.fillRect(3, 23, this.width - 6, this.height - 23);
      if (this.loaded && this.itemList.getChildCount() > 0 && this.itemList.visible) {
         ProfileData item = (ProfileData)this.ownedItems.elementAt(this.selectedIndex);
         Fonts.bold.drawString(Display2.graphics, item.title, 10, this.height - 8 - 45, 20);
         byte rank;
         // A rank of 1 maps to 1, a rank of 0 maps to -1, and any other rank maps to 0, which
         // selects which audience label is shown.
         int gender = (rank = item.rank) == 1 ? 1 : (rank == 0 ? -1 : 0);
         Fonts.bold.drawString(Display2.graphics, (new StringBuffer()).append("Dành cho: ").append(gender == 1 ? "nữ" : (gender == -1 ? "nam" : "nam,nữ")).toString(), 10, this.height - 8 - 30, 20);
         Fonts.bold.drawString(Display2.graphics, (new StringBuffer()).append("Hạn dùng: ").append(Packet.formatTime(item.score)).toString(), 10, this.height - 8 - 15, 20);
      }
   }

   public final void invoke(Object args) {
      MenuItem command;
      // args is an Object array whose first element is the fired MenuItem.
      if ((command = (MenuItem)((Object[])args)[0]).id < 10000) {
         int itemIndex = command.id;
         ProfileData item;
         // An item whose rank is -1 fits either kind; any other rank must equal the player's
         // display kind.
         if ((item = (ProfileData)this.ownedItems.elementAt(itemIndex)).rank != MainMenu.display.kind && item.rank != -1) {
            MainMenu.showAlert("Không dùng được đồ của người khác giới", false);
            return;
         }

         // If no slot holds the index, the toggle falls back to slot 0.
         int slot = 0;

         for(int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i].pending == itemIndex) {
               slot = i;
               break;
            }
         }

         this.slots[slot].checked = !this.slots[slot].checked;
         if (this.slots[slot].checked) {
            // only one item of the same kind can be worn at a time
            for(int i = 0; i < this.slots.length; ++i) {
               ProfileData other;
               // The other item's active flag is also cleared, so the confirm step does not send
               // it.
               if (i != slot && this.slots[i].checked && (other = (ProfileData)this.ownedItems.elementAt(this.slots[i].pending)).level == item.level) {
                  other.active = false;
                  this.slots[i].checked = false;
               }
            }
         }

         item.active = this.slots[slot].checked;
      } else {
         switch(command.id) {
         case 10001:
            // The active items are counted first so that the names array can be sized exactly. For
            // example, active items at indices 1 and 4 give a names array of length 2.
            int activeCount = 0;

            for(int i = 0; i < this.ownedItems.size(); ++i) {
               ProfileData item;
               if ((item = (ProfileData)this.ownedItems.elementAt(i)).active) {
                  ++activeCount;
               }
            }

            String[] names = new String[activeCount];
            int next = 0;

            for(int i = 0; i < this.ownedItems.size(); ++i) {
               ProfileData item;
               if ((item = (ProfileData)this.ownedItems.elementAt(i)).active) {
                  names[next++] = item.name;
               }
            }

            GameController.apply(names);
            Assets.release();
            System.gc();
            closeCurrentDialog();
         }
      }

   }

   /**
    * Static accessors for the given screen's private fields; setSelectedIndex also returns the
    * value it assigns.
    */
   static ItemListPanel getTabPanel(WardrobeScreen screen) {
      return screen.tabPanel;
   }

   static int setSelectedIndex(WardrobeScreen screen, int index) {
      return screen.selectedIndex = index;
   }

   static Image getBackground(WardrobeScreen screen) {
      return screen.background;
   }
}

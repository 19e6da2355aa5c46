/*
 * Dialog for selling stored items, with two states. In state 1 it lists items with their summed
 * value. In state 3 it shows one chosen item with a quantity stepper and the resulting revenue.
 * Soft-key commands come back through invoke, dispatched on MenuItem2 id, and switch states and
 * command sets. Callers must set items and call loadItems before state 1 is updated or painted,
 * because itemList is created there. quantityStepper exists only after command 1 first opens the
 * details.
 */
package b;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SellScreen extends Dialog implements Callback {
   private MenuItem2 chooseCommand;
   public Vector items;
   /**
    * Height of the list header; the item list starts 5 pixels below it.
    */
   private int headerHeight = 44;

   /**
    * Sum of unit price (sequence) times quantity (checksum); items 10x3 and 5x2 give 40.
    */
   private int totalValue = 0;
   private MenuItem2 sellCommand;
   private MenuItem2 viewCommand;
   private MenuItem2 backCommand;
   private MenuItem2 closeCommand;
   private MenuItem2 extraCommand;
   /**
    * Stepper value times the selected item's unit price, updated on entering details and after
    * every key there.
    */
   private int totalRevenue = 0;
   private int listWidth;
   private int totalQuantity = 0;
   private HudPanel timer = new HudPanel();
   private Dialog waitScreen;
   private EmoticonFont font;
   private GameContext owner;
   private NumericField quantityStepper;
   // 1: item list, 3: details of the selected item
   private int state;
   private Scroller itemList;
   public CoordinatePacket selectedItem;
   public boolean pending;

   public SellScreen (GameContext owner) {
      this.owner = owner;
      this.font = GameImages.dataTableMain;
      this.font.measureText("000");
      SellScreen self = this;
      this.sellCommand = new MenuItem2(0, "Bán tất cả", this);
      self.viewCommand = new MenuItem2(1, "Xem", this);
      self.backCommand = new MenuItem2(2, "Đóng", this);
      self.closeCommand = new MenuItem2(3, "Đóng", this);
      self.chooseCommand = new HeaderCommand(this, 4, "Chọn", this);
      this.extraCommand = null;
      this.width = 192;
      if(this.width > Display2.screenWidth) {
         this.width = 160;
      }

      this.height = Display2.screenHeight - Layout.softKeyHeight - 20;
      this.height = Painter.alignToGrid(this.height);
      this.posX = Display2.centerX - (this.width >> 1);
      // Shift binds looser than minus, so this halves the space left above the soft keys. With
      // height 320, soft keys 20 and a dialog of 280, posY is 10.
      this.posY = Display2.screenHeight - Layout.softKeyHeight - this.height >> 1;
   }

   public final void onShow() {
      if(this.itemList != null) {
         // Selection goes back to the first row before the list state is restored.
         this.itemList.selectedIndex = 0;
      }

      this.refreshItems();
   }

   public final void refreshItems() {
      // Used both on show and by command 3 to return from details; it restores the list state's
      // three commands.
      this.state = 1;
      this.leftCommand = this.sellCommand;
      this.fireCommand = this.viewCommand;
      this.rightCommand = this.backCommand;
      SellScreen self = this;
      this.totalValue = 0;
      // A missing vector becomes an empty one, so the sums come out zero.
      if(self.items == null) {
         self.items = new Vector();
      }

      int size = self.items.size();

      for(int i = 0; i < size; ++i) {
         CoordinatePacket item = (CoordinatePacket)self.items.elementAt(i);
         self.totalValue += item.sequence * item.checksum;
      }

      this.sumQuantities();
   }

   private void sumQuantities() {
      this.totalQuantity = 0;
      if(this.items == null) {
         this.items = new Vector();
      }

      int size = this.items.size();

      for(int i = 0; i < size; ++i) {
         CoordinatePacket item = (CoordinatePacket)this.items.elementAt(i);
         this.totalQuantity += item.checksum;
      }

   }

   public final void animatePosition() {
      switch(this.state) {
      case 1:
         // The list state needs itemList from loadItems, and the details state needs the stepper
         // created by command 1; the timer ticks in both.
         this.itemList.update();
         break;
      case 3:
         this.quantityStepper.animatePosition();
      }

      this.timer.tick(System.currentTimeMillis());
   }

   public final void paint() {
      // The caller's translation and clip are saved so drawing can start from absolute screen
      // coordinates and be restored afterwards.
      int translateX = Display2.graphics.getTranslateX();
      int translateY = Display2.graphics.getTranslateY();
      int clipX = Display2.graphics.getClipX();
      int clipY = Display2.graphics.getClipY();
      int clipWidth = Display2.graphics.getClipWidth();
      int clipHeight = Display2.graphics.getClipHeight();
      // Translating by minus the current offset moves the origin back to 0,0.
      Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
      Display2.graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
      switch(this.state) {
      case 1: {
         Graphics g = Display2.graphics;
         SellScreen screen = this;
         Display2.graphics.translate(screen.posX, screen.posY);
         screen.listWidth = screen.width - 8;
         Painter.drawPanel(4, 0, screen.listWidth, screen.headerHeight, false, g);
         GameImages.dataTableThird.drawText(g, "KHO", screen.width >> 1, 2, 17);
         String totalText = "Tổng giá trị: " + NumberUtil.formatNumber((long)screen.totalValue);
         int titleBottom = 2 + GameImages.dataTableThird.getHeight();
         int textY = titleBottom + 4;
         int textWidth = GameImages.dataTableFifth.measureText(totalText);
         // The icon sits after the text, a 3-pixel gap and the 8-pixel margin; text 100 wide puts
         // it at 111.
         int iconX = textWidth + 3 + 8;
         GameImages.dataTableFifth.drawText(g, totalText, 8, textY, 20);
         HudPanel.drawIcon(g, iconX, textY + (screen.font.getHeight() >> 1), 6);
         Painter.drawBackground(0, screen.headerHeight, screen.width, screen.height - screen.headerHeight, g);
         g.setColor(Painter.fillColor);
         g.fillRect(5, screen.headerHeight, screen.listWidth - 2, 1);
         screen.itemList.paint(g);
         break;
      }
      case 3: {
         Graphics g = Display2.graphics;
         SellScreen screen = this;
         int panelWidth = Display2.screenWidth - 20;
         int panelHeight = Display2.screenHeight - Layout.softKeyHeight - 20;
         // Centres the panel above the soft keys; on a screen 240 wide the panel is 220 wide and
         // starts at x 10.
         g.translate(Display2.screenWidth - panelWidth >> 1, Display2.screenHeight - panelHeight - Layout.softKeyHeight >> 1);
         int lineHeight = screen.font.getHeight();
         int lineStep = lineHeight + 6;
         Painter.drawBox(0, 0, panelWidth, panelHeight, g);
         String name = screen.selectedItem.xByte3;
         int nameX = panelWidth - GameImages.dataTableFifth.measureText(name) >> 1;
         g.setColor(16777215);
         Painter.drawFilledFrame(nameX - 4, 5, screen.font.measureText(name) + 8, lineHeight + 4, g);
         GameImages.dataTableFifth.drawText(g, name, nameX, 7, 0);
         int rowY = 7 + (4 + GameImages.dataTableFifth.getHeight());
         Painter.drawItemIcon(g, 5, rowY, screen.selectedItem);
         rowY += 35;
         // The quantity comes from the row at the list's current selection.
         CoordinatePacket item = (CoordinatePacket)screen.items.elementAt(screen.itemList.selectedIndex);
         String quantityText = "Số lượng: " + item.checksum;
         screen.font.drawText(g, quantityText, 5, rowY, 0);
         int priceY = rowY + lineStep;
         String priceText = "Giá bán mỗi đơn vị: " + screen.selectedItem.sequence;
         screen.font.drawText(g, priceText, 5, priceY, 0);
         int priceIconX = 5 + (screen.font.measureText(priceText) + 5);
         HudPanel.drawIcon(g, priceIconX, priceY, 0);
         int sellY = priceY + lineStep;
         String sellLabel = "Số lượng bán: ";
         screen.font.drawText(g, sellLabel, 5, sellY, 0);
         int stepperX = 5 + (screen.font.measureText(sellLabel) + 5);
         // Centres the stepper vertically on the text line by adding half the height difference.
         int stepperY = sellY + (screen.font.getHeight() - screen.quantityStepper.height >> 1);
         screen.quantityStepper.posX = stepperX;
         screen.quantityStepper.posY = stepperY;
         screen.quantityStepper.paint();
         int revenueY = stepperY + lineStep;
         String revenueText = "Tổng tiền thu về: " + NumberUtil.formatNumber((long)screen.totalRevenue);
         screen.font.drawText(g, revenueText, 5, revenueY, 0);
         HudPanel.drawIcon(g, 5 + (screen.font.measureText(revenueText) + 5), revenueY, 0);
         break;
      }
      }

      // The origin is reset first so the saved absolute translation can be reapplied exactly.
      Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
      Display2.graphics.translate(translateX, translateY);
      Display2.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   public final boolean handleKey(int type, int key) {
      // Only type 0 is handled and consumed; any other type returns false.
      if(type == 0) {
         switch(this.state) {
         case 1:
            this.itemList.moveSelection(key);
            break;
         case 3:
            switch(key) {
            case -2:
               // Key -2 lowers the quantity but not below 0; key -1 raises it up to the item's
               // checksum.
               if(this.quantityStepper.getValue() > 0) {
                  this.quantityStepper.setValue(this.quantityStepper.getValue() - 1);
               }
               break;
            case -1:
               if(this.quantityStepper.getValue() < ((CoordinatePacket)this.items.elementAt(this.itemList.selectedIndex)).checksum) {
                  this.quantityStepper.setValue(this.quantityStepper.getValue() + 1);
               }
               break;
            default:
               this.quantityStepper.handleKey(0, key);
            }

            // With unit price 15 and quantity 4 this gives 60.
            this.totalRevenue = this.quantityStepper.getValue() * this.selectedItem.sequence;
         }

         return true;
      } else {
         return false;
      }
   }

   public final void loadItems() {
      if(this.itemList == null) {
         // The list is created once and fills the space below the header, minus one font line and
         // margins; height 280, header 44 and font 12 give 209.
         this.itemList = new Scroller(5, this.headerHeight + 5, this.width - 10, this.height - this.headerHeight - 5 - this.font.getHeight() - 10);
      }

      // Rows are rebuilt from items on each call; hasSelection is set only when there is at least
      // one item.
      this.itemList.clearRows();
      if(this.items != null && !this.items.isEmpty()) {
         int size = this.items.size();

         for(int i = 0; i < size; ++i) {
            CoordinatePacket item = (CoordinatePacket)this.items.elementAt(i);
            LabeledBox row;
            (row = new LabeledBox()).setItem(item, NumberUtil.formatNumber((long)item.checksum));
            this.itemList.addRow(row);
         }

         this.itemList.hasSelection = true;
      }
   }

   public final Dialog getWaitScreen() {
      if(this.waitScreen == null) {
         // One wait panel is created lazily and reused; its close command goes through
         // CloseWaitAction with this screen.
         this.waitScreen = new MessagePanel("Xin chờ giây lát...", Dialog.defaultSize, Dialog.defaultSize, new MenuItem2("Đóng", new CloseWaitAction(this)), 2);
      }

      return this.waitScreen;
   }

   public final void invoke(Object arg) {
      // The argument must be an Object array whose first element is the MenuItem2 that fired.
      MenuItem2 command = (MenuItem2)((Object[])arg)[0];
      switch(command.id) {
      case 0:
         // Selling everything is requested only when the list has items, after the loading view is
         // shown.
         if(this.items != null && !this.items.isEmpty()) {
            this.owner.showLoading();
            NetworkSender.getInstance().sendCode92();
         }
         break;
      case 1:
         if(this.items == null || this.items.isEmpty()) {
            break;
         }

         SellScreen screen = this;
         this.state = 3;
         screen.leftCommand = screen.closeCommand;
         screen.fireCommand = screen.chooseCommand;
         screen.rightCommand = null;
         // The item is taken from itemList's selection, so loadItems must have run first.
         screen.selectedItem = (CoordinatePacket)screen.items.elementAt(screen.itemList.selectedIndex);
         if(screen.quantityStepper == null) {
            // The stepper is wide enough for ten digits plus 10 pixels and is reused on later
            // visits.
            screen.quantityStepper = new NumericField(0, 0, GameImages.dataTableAlt.measureText("0000000000") + 10, Layout.softKeyHeight);
         }

         // Each entry to the details starts at quantity 1, so the revenue starts at one unit's
         // price.
         screen.quantityStepper.setValue(1);
         screen.totalRevenue = screen.quantityStepper.getValue() * screen.selectedItem.sequence;
         break;
      case 2:
         this.updateThumb();
         break;
      case 3:
         this.refreshItems();
         break;
      case 4:
         // offer selling the chosen quantity or everything
         int quantity = this.quantityStepper.getValue();
         Vector options = new Vector();
         MenuItem2 sellSome = new MenuItem2(40, "Bán", new ActionCallback(this, quantity));
         MenuItem2 sellAll = new MenuItem2(41, "Bán hết", this);
         options.addElement(sellSome);
         options.addElement(sellAll);
         this.owner.menu.showOptions(options, 2);
         break;
      case 41:
         this.owner.showLoading();
         NetworkSender.getInstance();
         // Sends the item id with its full checksum, regardless of the stepper value.
         NetworkSender.sendPair(this.selectedItem.itemId, this.selectedItem.checksum);
      }

   }

   /**
    * Give other classes in the package read access to the private waitScreen and owner.
    */
   static Dialog waitScreenOf(SellScreen screen) {
      return screen.waitScreen;
   }

   static GameContext ownerOf(SellScreen screen) {
      return screen.owner;
   }
}

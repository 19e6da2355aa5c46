/*
 * Shows the ItemData entries in the public items vector as rows, each with an icon, a name and a
 * second text line. The up and down keys move a cursor that wraps around, and a scroll offset
 * eases toward a target that keeps the cursor row in view. setMode picks the title and soft
 * commands. In mode 3 each row gets a checkbox backed by the selected array and the chosen friends
 * can be sent a gift. Commands come back through invoke keyed by MenuItem2 id, and most of them
 * send a request through Protocol or NetworkSender while the context shows its waiting state.
 * loadResources loads the images and resets the scroll, and release drops them and passes the
 * cursor to the context.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FriendListScreen extends BaseScreen implements Callback {

   static {
      Static.regClass(20);
      initStatics();
   }

   /**
    * Filled from outside this class; in mode 3, selected must be at least as long as items,
    * because drawnItem indexes it for every row drawn.
    */
   public Vector items = new Vector();
   public boolean[] selected;
   private int margin = 10;
   private int bottomMargin;
   /**
    * Static: the constructor sets it from the ground image height and clearStatics zeroes it. Each
    * row takes rowHeight + 6 pixels vertically.
    */
   private static int rowHeight;
   private int cursor;
   private EmoticonFont font;
   private String title;
   private Image background;
   private Image uncheckedIcon;
   private Image checkedIcon;
   private Image decorIcon;
   private Image arrowIcon;
   private int mode;
   private final MenuItem2 friendsTab;
   private final MenuItem2 menuTab;
   private final MenuItem2 closeTab;
   public Callback nextScreen;
   private GameContext context;
   private HudPanel drawHelper;
   private int innerWidth;
   private int visibleHeight;
   /**
    * targetScroll is the wanted offset and scrollY the drawn one; both are zero or negative once
    * rows have moved up.
    */
   private int targetScroll;
   private int scrollY;
   /**
    * Holds the remainder, in sixteenths of a pixel, left over from each easing step in update.
    */
   private int scrollVelocity;
   private int scrollDelta;


   public FriendListScreen(GameContext context) {
      super(true);
      this.drawHelper = new HudPanel();
      this.context = context;
      this.innerWidth = Display2.screenWidth;
      this.visibleHeight = Display2.screenHeight;
      // GameImages.ground must already be loaded when a screen is built.
      rowHeight = GameImages.ground.getHeight();
      this.closeTab = new MenuItem2(0, "\u0110\u00f3ng", this);
      this.leftCommand = this.closeTab;
      this.font = GameImages.dataTableFifth;
      this.friendsTab = new MenuItem2(1, "Th\u0103m n\u00f4ng tr\u1ea1i", this);
      this.menuTab = new MenuItem2(2, "Menu", this);
      this.rightCommand = this.menuTab;
   }

   /**
    * Offers commands 4, 5 and 6 in that order; invoke handles each of them.
    */
   private void showSubmenu() {
      MenuItem2[] items = new MenuItem2[]{new MenuItem2(3, "T\u00ecm ki\u1ebfm", this), new MenuItem2(4, "Xem t.tin", this), new MenuItem2(5, "T\u1eb7ng qu\u00e0", this), new MenuItem2(6, "C\u1eadp nh\u1eadt d.s\u00e1ch", this)};
      Vector vector;
      (vector = new Vector()).addElement(items[1]);
      vector.addElement(items[2]);
      vector.addElement(items[3]);
      this.showMenu(vector, 0);
   }

   public final void loadResources() {
      ResourceLoader.load(GameImages.basePath);
      this.background = ResourceLoader.loadImage(3);
      this.uncheckedIcon = ResourceLoader.loadImage(1);
      this.checkedIcon = ResourceLoader.loadImage(2);
      this.decorIcon = ResourceLoader.loadImage(51);
      this.arrowIcon = ResourceLoader.loadImage(50);
      this.scrollY = 0;
      // The content width leaves margin pixels on both sides, and the visible height leaves out
      // the top bar and the bottom margin.
      this.innerWidth = Display2.screenWidth - 2 * this.margin;
      this.bottomMargin = Layout.margin;
      this.visibleHeight = Display2.screenHeight - Layout.margin - this.bottomMargin;
      if(this.mode != 1 && this.mode != 3) {
         this.cursor = 0;
      } else {
         this.cursor = 0;
         if(this.cursor > this.items.size() - 1) {
            this.cursor = 0;
         }
      }

      // Recomputes targetScroll for the reset scrollY and cursor.
      this.clampScroll();
   }

   /**
    * Sets targetScroll so that the cursor row, with 3 pixels of slack, lies inside
    * 0..visibleHeight. For example, with rowHeight 40 the step is 46; with cursor 5 and scrollY 0,
    * rowTop = 230 - 3 = 227, and if visibleHeight is 200 the row overruns by 227 + 46 - 200 = 73,
    * so the target becomes -73. With scrollY -100 and cursor 1, rowTop = -57, so the target
    * becomes -43.
    */
   private void clampScroll() {
      this.targetScroll = this.scrollY;
      int rowStep = rowHeight + 6;
      int rowTop = this.scrollY + rowStep * this.cursor;
      if((rowTop -= 3) < 0) {
         this.targetScroll -= rowTop;
      } else if(rowTop + rowStep > this.visibleHeight) {
         this.targetScroll -= rowTop + rowStep - this.visibleHeight;
      }

   }

   public final void update() {
      super.update();
      // eases scrollY toward targetScroll, keeping the fractional remainder in scrollVelocity
      if(this.scrollY != this.targetScroll) {
         // Shifting left by 2 and later right by 4 moves scrollY about a quarter of the remaining
         // distance each frame. For a gap of -73: delta -292, scrollY moves by -292 >> 4 = -19,
         // and -292 & 0xf = 12 is carried over as the remainder.
         this.scrollDelta = this.targetScroll - this.scrollY << 2;
         this.scrollVelocity += this.scrollDelta;
         this.scrollY += this.scrollVelocity >> 4;
         this.scrollVelocity &= 0xf;
      }

      // Rebuilt every frame with a 1-based cursor and the item count, so setMode must set title
      // before the first update.
      this.setTitle(new StringBuffer().append(this.title).append(" (").append(this.cursor + 1).append("/").append(this.items.size()).append(")").toString());
   }

   public final void paint() {
      Graphics graphics = Display2.graphics;
      graphics.setColor(0);
      graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
      graphics.drawImage(this.background, 0, 0, 0);
      int x = 0;

      // Adding one tile to the width divided by the tile width covers any partial tile at the
      // right edge.
      for(int i = 0; i < Display2.screenWidth / GameImages.border.getWidth() + 1; ++i) {
         graphics.drawImage(GameImages.border, x, 0, 0);
         x += GameImages.border.getWidth();
      }

      // The clip leaves out Layout.margin at the top and bottom, and after the translate the row y
      // values are measured from under the top bar.
      graphics.setClip(0, Layout.margin, Display2.screenWidth, Display2.screenHeight - (Layout.margin << 1));
      graphics.translate(0, Layout.margin);
      int count = this.items.size();

      for(int i = 0; i < count; ++i) {
         ItemData item = (ItemData)this.items.elementAt(i);
         int imageId = item.minValue;
         int y;
         // Skips rows that end above the view. Row y grows with the index, so the first row that
         // starts below visibleHeight ends the loop.
         if((y = (rowHeight + 6) * i + this.scrollY) + rowHeight >= 0) {
            if(y > this.visibleHeight) {
               break;
            }

            Image icon;
            // Resources.getImage may return null; the ground image stands in for the icon then.
            if((icon = Resources.getImage(imageId)) == null) {
               icon = GameImages.ground;
            }

            if(this.mode == 3) {
               this.drawnItem(i, item, y, icon, graphics);
            } else {
               this.drawnItem2(i, item, y, icon, graphics);
            }
         }
      }

      graphics.translate(0, -Layout.margin);
   }

   /**
    * Anchor 20 is TOP|LEFT in MIDP Graphics. The text starts 43 pixels right of the icon's left
    * edge.
    */
   private void drawnItem2(int index, ItemData item, int y, Image icon, Graphics graphics) {
      graphics.drawImage(icon, this.margin, y, 20);
      this.font.drawText(graphics, item.name, this.margin + 40 + 3, y, 20);
      // In mode 5 the second line is the formatted timestamp followed by a HudPanel icon placed 5
      // pixels after the text's measured width.
      if(this.mode == 5) {
         String amount = NumberUtil.formatNumber(item.timestamp);
         this.font.drawText(graphics, amount, this.margin + 40 + 3, y + this.font.getHeight() + 6, 20);
         HudPanel.drawIcon(graphics, this.margin + 40 + 3 + this.font.measureText(amount) + 5, y + this.font.getHeight() + 6, 0);
      } else {
         this.font.drawText(graphics, new StringBuffer().append("C\u1ea5p \u0111\u1ed9: ").append(item.width).toString(), this.margin + 40 + 3, y + this.font.getHeight() + 6, 20);
      }

      // The highlight box reaches 3 pixels outside the row on each side.
      if(index == this.cursor) {
         graphics.setColor(Painter.borderColor);
         graphics.drawRect(this.margin - 3, y - 3, this.innerWidth + 5, rowHeight + 5);
      }

      // Anchor 6 is VCENTER|LEFT, so the arrow is centred on the row's middle near the right edge.
      graphics.drawImage(this.arrowIcon, this.margin + this.innerWidth - 16 - 3, y + (rowHeight >> 1), 6);
   }

   /**
    * Draws a checkbox centred on the icon's height, then the icon shifted 16 pixels right to make
    * room for it.
    */
   private void drawnItem(int index, ItemData item, int y, Image icon, Graphics graphics) {
      if(this.selected[index]) {
         graphics.drawImage(this.checkedIcon, this.margin, y + icon.getHeight() / 2, 6);
      } else {
         graphics.drawImage(this.uncheckedIcon, this.margin, y + icon.getHeight() / 2, 6);
      }

      int iconX = this.margin + 16;
      graphics.drawImage(icon, iconX, y, 20);
      this.font.drawText(graphics, item.name, iconX + 40 + 3, y, 20);
      this.font.drawText(graphics, new StringBuffer().append("C\u1ea5p \u0111\u1ed9: ").append(item.width).toString(), iconX + 40 + 3, y + this.font.getHeight() + 6, 20);
      if(index == this.cursor) {
         graphics.setColor(Painter.borderColor);
         graphics.drawRect(this.margin - 3, y - 3, this.innerWidth + 5, rowHeight + 5);
      }

   }

   /**
    * The base class gets the key first. Type 1 is passed back unhandled. Every other key is
    * consumed, and -2 and -1 move the cursor down and up. Stepping past the last row wraps to 0
    * and stepping before the first row wraps to the last; both call clampScroll.
    */
   public final boolean handleKey(int type, int key) {
      if(super.handleKey(type, key)) {
         return true;
      } else if(type == 1) {
         return false;
      } else {
         switch(key) {
         case -2:
            if(this.cursor < this.items.size() - 1) {
               ++this.cursor;
            } else {
               this.cursor = 0;
            }

            this.clampScroll();
            break;
         case -1:
            if(this.cursor > 0) {
               --this.cursor;
            } else {
               this.cursor = this.items.size() - 1;
            }

            this.clampScroll();
            break;
         default:
            break;
         }
         return true;
      }
   }

   /**
    * Mode 1 makes friendsTab the centre command. Modes 2 and 5 share a title and have no centre
    * command. Mode 3 creates new commands with ids 7 and 8 and resets the left command. Mode 4
    * keeps whatever centre command was set before.
    */
   public final void setMode(int mode) {
      this.mode = mode;
      switch(mode) {
      case 1:
         this.title = "B\u1ea1n c\u1ee7a t\u00f4i";
         this.centerCommand = this.friendsTab;
         this.rightCommand = this.menuTab;
         return;
      case 2:
      case 5:
         this.title = "Top ng\u01b0\u1eddi ch\u01a1i";
         this.rightCommand = this.menuTab;
         this.centerCommand = null;
         return;
      case 3:
         this.title = "Ch\u1ecdn b\u1ea1n \u0111\u1ec3 t\u1eb7ng";
         this.leftCommand = this.closeTab;
         this.centerCommand = new MenuItem2(7, "Ch\u1ecdn", this);
         this.rightCommand = new MenuItem2(8, "T\u1eb7ng", this);
         break;
      case 4:
         this.title = "B\u1ea1n \u0111\u1ec1 ngh\u1ecb";
         this.rightCommand = this.menuTab;
         return;
      default:
         break;
      }
   }

   /**
    * Flips the cursor row. If that turns it on and the number selected now exceeds
    * bag.getSelectedCount(), it shows a message and turns the row off again. For example, with 2
    * available and 2 already ticked, a third tick gives 3 > 2 and is undone.
    */
   private void toggleSelection() {
      if(this.selected != null) {
         this.selected[this.cursor] = !this.selected[this.cursor];
      }

      if(this.selected[this.cursor]) {
         int count;
         if((count = this.countSelected()) > this.context.bag.getSelectedCount()) {
            GameMenuScreen.showInfo("S\u1ed1 l\u01b0\u1ee3ng kh\u00f4ng \u0111\u1ee7 \u0111\u1ec3 t\u1eb7ng.");
            this.selected[this.cursor] = false;
         }
      }

   }

   private int countSelected() {
      int count = 0;

      for(int i = 0; i < this.selected.length; ++i) {
         if(this.selected[i]) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Does nothing when no row is ticked. Otherwise it collects the names and codes of the ticked
    * rows in list order, joins the names with ", " after the gift caption, and asks for
    * confirmation. A RestartAction carrying the gift and the codes handles the confirmation.
    */
   private void sendGift() {
      ImageTile gift = this.context.bag.getSelectedItem();
      int count = this.countSelected();
      if(count != 0) {
         String[] names = new String[count];
         int[] ids = new int[count];
         int slot = 0;

         for(int i = 0; i < this.selected.length; ++i) {
            if(this.selected[i]) {
               ItemData friend;
               names[slot] = (friend = (ItemData)this.items.elementAt(i)).name;
               ids[slot] = friend.code;
               ++slot;
            }
         }

         // names[0] always exists here because count is at least 1.
         String message = new StringBuffer().append("T\u1eb7ng ").append(gift.caption).append(" cho ").append(names[0]).toString();

         for(int i = 1; i < count; ++i) {
            message = new StringBuffer().append(message).append(", ").append(names[i]).toString();
         }

         this.showPanel(new ConfirmDialog(new StringBuffer().append(message).append("?").toString(), 0, new RestartAction(this, gift, ids)));
      }
   }

   /**
    * Reports the cursor through context.selectIndex after the images are released and the resource
    * cache is cleared.
    */
   public final void release() {
      this.background = null;
      this.uncheckedIcon = null;
      this.checkedIcon = null;
      this.decorIcon = null;
      this.arrowIcon = null;
      Resources.clearCache();
      this.context.selectIndex(this.cursor);
   }

   /**
    * args is an Object[] whose first element is the MenuItem2 that fired; the action depends on
    * its id.
    */
   public final void invoke(Object args) {
      MenuItem2 command;
      switch((command = (MenuItem2)((Object[])args)[0]).id) {
      case 0:
         (new Thread(new GameResetTask(this))).start();
         return;
      case 1:
         // Commands 1, 4 and 5 do nothing on an empty list, because they read the cursor row.
         if(!this.items.isEmpty()) {
            this.context.showWaiting();
            ItemData friend = (ItemData)this.items.elementAt(this.cursor);
            Protocol.getInstance();
            Protocol.sendValue(friend.code);
            return;
         }
         break;
      case 2:
         this.showSubmenu();
         return;
      case 3:
         return;
      case 4:
         if(!this.items.isEmpty()) {
            ItemData friend = (ItemData)this.items.elementAt(this.cursor);
            NetworkSender.getInstance().sendInt(friend.code);
            this.context.showWaiting();
         }
         return;
      case 5:
         if(!this.items.isEmpty()) {
            ItemData friend = (ItemData)this.items.elementAt(this.cursor);
            // If bag.closed2 is set, the bag is shown at once; otherwise the bag data is requested
            // and the waiting state is shown. In both cases a SelectItemAction2 for this friend
            // becomes the bag's listener.
            if(this.context.bag.closed2) {
               this.showPanel(this.context.bag);
            } else {
               this.context.showWaiting();
               NetworkSender.getInstance();
               NetworkSender.sendSettings();
            }

            this.context.bag.setListener(new SelectItemAction2(this, friend));
            return;
         }
         break;
      case 6:
         // In mode 4 nothing is sent, so the waiting state is not shown. Mode 1 also sets
         // nextScreen to a SelectionLoader.
         if(this.mode != 4) {
            this.context.showWaiting();
         }
         switch(this.mode) {
         case 1:
            NetworkSender.getInstance().sendMode1();
            this.nextScreen = new SelectionLoader(this);
            return;
         case 2:
            NetworkSender.getInstance().sendByteCode((byte)90);
            return;
         case 3:
            NetworkSender.getInstance().sendMode2();
            break;
         case 5:
            NetworkSender.getInstance().sendByteCode((byte)91);
            return;
         default:
            break;
         }
         return;
      case 7:
         this.toggleSelection();
         return;
      case 8:
         this.sendGift();
         break;
      default:
         break;
      }
   }

   /**
    * Static accessor that exposes a screen's context to code holding the screen.
    */
   static GameContext getContext(FriendListScreen screen) {
      return screen.context;
   }

   public static void initStatics() {}

   public static void clearStatics() {
      // Zeroes the shared rowHeight; a new screen must be constructed before rows are painted
      // again.
      rowHeight = 0;
   }
}

/*
 * Shop screen that lists item tiles in a scroller and opens a detail view with an amount field for
 * buying one item. State 1 shows the list; invoke with command id 0 switches to state 2, where
 * paint draws the selected tile's details and handleKey drives the amount field. Id 3 compares the
 * item's phase and variant with the player's values before sending the request, and id 2 returns
 * to the list. The panel bounds are static, so initLayout must have run before a screen is
 * constructed; the static initializer calls it once, and clearLayout zeroes them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopItemScreen extends ImageCarousel implements Callback {
   /**
    * Ticked with the current time on every animatePosition call, in either state.
    */
   private HudPanel timer = new HudPanel();
   private MenuItem2 prevButton = null;
   private MenuItem2 viewButton = null;
   private MenuItem2 closeButton = null;
   private MenuItem2 backButton = null;
   private MenuItem2 buyButton = null;
   private MenuItem2 extraButton = null;
   /**
    * Its player's width and timestamp are the values compared against an item's phase and variant,
    * both when highlighting rows and when checking a purchase.
    */
   private GameContext player;
   private Scroller itemList;
   private NumericField amountField;
   private ImageTile selectedItem;
   public boolean ready;
   private boolean landscape;
   private boolean narrow;
   private Dialog loadingScreen;
   /**
    * Becomes 1 in showList and 2 when an item is opened; animatePosition, paint and handleKey
    * treat every value other than 2, including the initial 0, as list mode.
    */
   private int state;
   /**
    * Bounds shared by every instance and passed to the super constructor; see initLayout.
    */
   private static int panelX = 0;
   private static int panelY = 0;
   private static int panelWidth = 0;
   private static int panelHeight = 0;
   static {
      Static.regClass(30);
      // Runs once at class load, so the bounds use the screen size known at that moment.
      initLayout();
   }
   public ShopItemScreen(GameContext player) {
      super(panelX, panelY, panelWidth, panelHeight, 40);
      this.player = player;
      // Narrow means the longer screen side is under 320: a 176x208 screen is narrow, a 240x320
      // one is not.
      this.landscape = Display2.screenWidth > Display2.screenHeight;
      if (this.landscape) {
         this.narrow = Display2.screenWidth < 320;
      } else {
         this.narrow = Display2.screenHeight < 320;
      }

      this.prevButton = null;
      // Ids 0 to 3 are the cases handled in invoke, and this screen is the callback of each
      // command.
      this.viewButton = new MenuItem2(0, "Xem", this);
      this.closeButton = new SelectCommand(this, 1, "Đóng", this);
      this.backButton = new MenuItem2(2, "Đóng", this);
      this.buyButton = new BackCommand(this, 3, "Mua", this);
      this.extraButton = null;
      this.setImages(
         new Image[]{
            ResourceLoader.loadImage(35), ResourceLoader.loadImage(34), ResourceLoader.loadImage(33)
         }
      );
      this.selectCallback = new SaveAction(this);
      this.prevCallback = new PrevPageListener(this);
      this.nextCallback = new NextPageListener(this);
   }

   public final void refreshList() {
      this.showList();
   }

   /**
    * List mode: fire opens the selected item, right closes the screen; content is reactivated only
    * once setItems has installed a list.
    */
   public final void showList() {
      this.state = 1;
      this.leftCommand = null;
      this.fireCommand = this.viewButton;
      this.rightCommand = this.closeButton;
      if (this.content != null) {
         this.activateContent();
      }
   }

   public final void animatePosition() {
      if (this.state == 2) {
         this.amountField.animatePosition();
      } else {
         super.animatePosition();
      }

      this.timer.tick(System.currentTimeMillis());
   }

   /**
    * Builds the rows in two passes: the first creates the boxes and finds the widest, the second
    * gives every box that width so the column lines up, e.g. widths 40, 55 and 48 all become 55. A
    * null or empty array still replaces itemList with an empty scroller but leaves content
    * unchanged.
    */
   public final void setItems(ImageTile[] items) {
      // Inset by 5 pixels on each side inside the area below barTop.
      this.itemList = new Scroller(5, 5, this.width - 10, this.height - this.barTop - 10);
      this.itemList.clearRows();
      if (items != null && items.length != 0) {
         int count = items.length;
         int maxColumnWidth = 0;

         for(int index = 0; index < count; ++index) {
            LabeledBox box = new LabeledBox();
            // A variant of 0 gets a fixed label instead of a formatted number.
            String priceText = items[index].variant == 0 ? "m.phí" : NumberUtil.formatNumber((long)items[index].variant);
            box.setItem(items[index], priceText);
            // Highlighted under the same conditions that make invoke refuse the purchase.
            box.highlighted = this.player.player.width < items[index].phase
               || this.player.player.timestamp < items[index].variant;
            this.itemList.addRow(box);
            if (maxColumnWidth < box.width) {
               maxColumnWidth = box.width;
            }
         }

         for(int index = 0; index < count; ++index) {
            LabeledBox box = (LabeledBox)this.itemList.items.elementAt(index);
            box.width = maxColumnWidth;
         }

         this.content = this.itemList;
      }
   }

   public final void paint() {
      // The current translation and clip are saved here and restored at the end, so callers see no
      // change from drawing at screen coordinates.
      int translateX = Display2.graphics.getTranslateX();
      int translateY = Display2.graphics.getTranslateY();
      int clipX = Display2.graphics.getClipX();
      int clipY = Display2.graphics.getClipY();
      int clipWidth = Display2.graphics.getClipWidth();
      int clipHeight = Display2.graphics.getClipHeight();
      Display2.graphics.translate(
         -Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY()
      );
      Display2.graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
      if (this.state == 2) {
         ImageTile item = this.selectedItem;
         Graphics g = Display2.graphics;
         EmoticonFont font = GameImages.dataTableMain;
         int fontHeight = font.getHeight();
         int lineHeight;
         // Extra 2 pixels of line spacing only on portrait screens that are not narrow.
         if (!this.landscape && !this.narrow) {
            lineHeight = fontHeight + 2;
         } else {
            lineHeight = fontHeight;
         }

         int boxWidth = Display2.screenWidth;
         int boxHeight = Display2.screenHeight - Layout.barHeight;
         // Only screens that are not narrow get a 10 pixel margin on each side.
         if (!this.narrow) {
            boxWidth -= 20;
            boxHeight -= 20;
         }

         // Subtraction binds tighter than the shift, so the whole gap is halved: on 240x320 with
         // barHeight 20, the box is 220x280 and is placed at (10, 10).
         g.translate(
            Display2.screenWidth - boxWidth >> 1,
            Display2.screenHeight - boxHeight - Layout.barHeight >> 1
         );
         Painter.drawBox(0, 0, boxWidth, boxHeight, g);
         String caption = item.caption;
         int captionX = boxWidth - font.measureText(caption) >> 1;
         g.setColor(16777215);
         Painter.drawFilledFrame(captionX - 4, 5, GameImages.dataTableFifth.measureText(caption) + 8, fontHeight + 4, g);
         GameImages.dataTableFifth.drawText(g, caption, captionX, 7, 0);
         // First row starts below the caption frame drawn at y 5.
         int iconY = 7 + (4 + GameImages.dataTableFifth.getHeight());
         Painter.drawItemIcon(g, 5, iconY, item);
         String price = "Giá: " + item.variant;
         font.drawText(g, price, 39, iconY, 0);
         HudPanel.drawIcon(g, 39 + (font.measureText(price) + 5), iconY, 0);
         Image image;
         int y;
         // Text starts below the item image when there is one, otherwise one font line lower.
         if ((image = item.getImage()) != null) {
            y = iconY + (image.getHeight() + 5);
         } else {
            y = iconY + font.getHeight();
         }

         // Stages 1 and 2 are read as CoordinatePacket and 3 as TextItem; any other stage draws no
         // details and no amount field.
         switch (item.imageStage) {
            case 1:
            case 2: {
               CoordinatePacket crop = (CoordinatePacket)item;
               font.drawText(g, "Loại: Thu hoạch " + crop.flag + " " + "lần", 5, y, 0);
               y += lineHeight;
               font.drawText(g, "Sản lượng: " + crop.count, 5, y, 0);
               y += lineHeight;
               String growText = "Sinh trưởng trong: ";
               if (crop.xByte0 > 0) {
                  // xByte3 adds 24 hours per unit, e.g. xByte0 5 and xByte3 1 give "29h"; the hour
                  // part is written only when xByte0 is positive.
                  growText = growText + (crop.xByte0 + crop.xByte3 * 24) + "h";
               }

               if (crop.xByte1 > 0) {
                  growText = growText + crop.xByte1 + "ph";
               }

               font.drawText(g, growText, 5, y, 0);
               y += lineHeight;
               font.drawText(g, "(TGST giảm nếu nhiều bạn)", 5, y, 0);
               y += lineHeight;
               // The regrow line appears only when rawY is positive.
               if (crop.rawY > 0) {
                  String regrowText = "Tái sinh trưởng trong: ";
                  if (crop.yByte0 > 0) {
                     regrowText = regrowText + (crop.yByte0 + crop.yByte3 * 24) + "h";
                  }

                  if (crop.yByte1 > 0) {
                     regrowText = regrowText + crop.yByte1 + "ph";
                  }

                  font.drawText(g, regrowText, 5, y, 0);
                  y += lineHeight;
               }

               int percent;
               String priceText;
               // Relative change of sequence against length, cast to byte before scaling: sequence
               // 12 and length 10 give +20, sequence 8 gives -20. A length of 0 throws
               // ArithmeticException here.
               if ((percent = (byte)(crop.sequence - crop.length) * 100 / crop.length) >= 0) {
                  priceText = "Giá bán mỗi đơn vị: " + crop.sequence + "(+" + percent + "%)";
               } else {
                  // A negative percent already carries its minus sign, so only the positive branch
                  // adds "+".
                  priceText = "Giá bán mỗi đơn vị: " + crop.sequence + "(" + percent + "%)";
               }

               font.drawText(g, priceText, 5, y, 0);
               y += lineHeight;
               font.drawText(g, "Tổng tiền thu về: " + crop.sequence * crop.count, 5, y, 0);
               y += lineHeight;
               // The requirement line is shown only when the item's phase exceeds the player's
               // value.
               if (crop.phase > this.player.player.width) {
                  String levelText = "Cấp độ yêu cầu: " + crop.phase;
                  GameImages.dataTableSecond.drawText(g, levelText, 5, y, 0);
                  y += lineHeight;
               }

               y += 2;
               String amountLabel = "Số lượng";
               int labelWidth = font.measureText(amountLabel);
               font.drawText(g, amountLabel, 5, y, 0);
               int fieldX = 5 + (labelWidth + 5);
               // Centres the field vertically on the label's line.
               int fieldY = y + (font.getHeight() - this.amountField.height >> 1);
               // Position is reassigned on every paint because it depends on how many lines were
               // drawn above.
               this.amountField.posX = fieldX;
               this.amountField.posY = fieldY;
               this.amountField.paint();
               break;
            }
            case 3: {
               TextItem textItem = (TextItem)item;
               // Wrapped to the box width less 20 pixels.
               String[] lines = font.wrapText(textItem.text, boxWidth - 20);

               for(int line = 0; line < lines.length; ++line) {
                  font.drawText(g, lines[line], 5, y, 0);
                  y += lineHeight;
               }

               if (textItem.phase > this.player.player.width) {
                  String levelText = "Cấp độ yêu cầu: " + textItem.phase;
                  GameImages.dataTableSecond.drawText(g, levelText, 5, y, 0);
                  y += lineHeight;
               }

               this.amountField.posX = 5;
               this.amountField.posY = y;
               this.amountField.paint();
               break;
            }
            default:
               break;
         }
      } else {
         // List mode draws the inherited view at this panel's position.
         Display2.graphics.translate(this.posX, this.posY);
         super.paint();
      }

      // Clears the translation used for drawing before restoring the saved one.
      Display2.graphics.translate(
         -Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY()
      );
      Display2.graphics.translate(translateX, translateY);
      Display2.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   /**
    * Only type 0 is handled; every type 0 key returns true, other types return false.
    */
   public final boolean handleKey(int type, int key) {
      if (type != 0) {
         return false;
      } else {
         if (this.state == 2) {
            switch (key) {
               // Key -2 lowers the amount but never below 1; key -1 raises it.
               case -2: {
                  int amount;
                  if ((amount = this.amountField.getIntValue()) > 1) {
                     this.amountField.setIntValue(amount - 1);
                  }
                  break;
               }
               case -1:
                  this.amountField.setIntValue(this.amountField.getIntValue() + 1);
                  break;
               default:
                  break;
            }

            // Keys -1 and -2 are passed on to the field as well after adjusting the value.
            this.amountField.handleKey(0, key);
         } else {
            super.handleKey(type, key);
         }

         return true;
      }
   }

   /**
    * Created on first request and reused; its close command's handler reaches it through
    * loadingScreenOf.
    */
   public final Dialog getLoadingScreen() {
      if (this.loadingScreen == null) {
         this.loadingScreen = new MessagePanel(
            "Xin chờ giây lát...",
            Dialog.emptyCommand,
            Dialog.emptyCommand,
            new MenuItem2("Đóng", new CommandHandler(this)),
            2
         );
      }

      return this.loadingScreen;
   }

   public final void invoke(Object args) {
      MenuItem2 command;
      // args is an Object array whose first element is the command that fired.
      switch ((command = (MenuItem2)((Object[])args)[0]).id) {
         case 0:
            // With swipeMode on and items on the current page, the view command returns to the
            // list instead of opening an item.
            if (this.swipeMode && PageStore.getPageSize(this.currentIndex) > 0) {
               this.showList();
            } else {
               ImageTile[] page;
               if ((page = PageStore.getPage(this.currentIndex)) == null || page.length == 0) {
                  break;
               }

               this.state = 2;
               // Requires the scroller's rows to match the current page, since the page is indexed
               // by the scroller's selection.
               this.selectedItem = PageStore.getPage(this.currentIndex)[this.itemList.selectedIndex];
               // Built once, wide enough for ten zeros plus 10 pixels and as tall as the bar.
               if (this.amountField == null) {
                  this.amountField = new NumericField(
                     0, 0, GameImages.dataTableAlt.measureText("0000000000") + 10, Layout.barHeight
                  );
                  this.amountField.maxLength = 2;
               }

               this.amountField.requestFocus();
               // Every opening of an item starts the amount at 1.
               this.amountField.setIntValue(1);
               this.leftCommand = this.backButton;
               this.rightCommand = null;
               this.fireCommand = this.buyButton;
            }
            break;
         case 1:
            this.close();
            break;
         case 2:
            this.showList();
            break;
         case 3:
            // The request is sent only if the item's phase and variant are within the player's
            // values and the amount text is non-blank and positive.
            if (this.selectedItem.phase <= this.player.player.width
                  && this.selectedItem.variant <= this.player.player.timestamp) {
               if (this.amountField.getText().trim().length() > 0
                     && this.amountField.getIntValue() > 0) {
                  this.player.showWaiting();
                  Protocol.getInstance();
                  // Sends the item's imageId with the chosen amount after showing the waiting
                  // indicator.
                  Protocol.sendCoords(this.selectedItem.imageId, this.amountField.getIntValue());
               }
            } else {
               GameMenuScreen.showInfo("Bạn không đủ tiền hoặc chưa đạt đến cấp độ cần thiết.");
            }
            break;
         default:
            break;
      }
   }

   // Gives the close handler of the loading dialog access to it.
   static Dialog loadingScreenOf(ShopItemScreen screen) {
      return screen.loadingScreen;
   }

   /**
    * Width is 192 unless the screen is narrower than that, then 160; height fills the screen above
    * the bar less 20 before grid alignment. The panel is centred horizontally on centerX and
    * vertically in the space above the bar.
    */
   public static void initLayout() {
      panelWidth = 192;
      if (192 > Display2.screenWidth) {
         panelWidth = 160;
      }
      panelHeight = Painter.alignToGrid(panelHeight = Display2.screenHeight - Layout.barHeight - 20);
      panelX = Display2.centerX - (panelWidth >> 1);
      panelY = Display2.screenHeight - Layout.barHeight - panelHeight >> 1;
   }
   /**
    * A screen built after this without calling initLayout again gets zero-sized bounds.
    */
   public static void clearLayout() {
      panelX = 0;
      panelY = 0;
      panelWidth = 0;
      panelHeight = 0;
   }
}

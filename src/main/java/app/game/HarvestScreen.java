/*
 * A paged item shop screen with two states. State 1 shows each page's items as entries in a list.
 * State 2 shows one chosen item's details together with a quantity field for buying it. setItems
 * builds the list and flags entries the player cannot take. onCommand switches between the states
 * by the menu item id and swaps the soft-key handlers. paint saves the graphics translation and
 * clip, draws the screen, and restores them. The static layout values are computed when the class
 * loads, because the constructor passes them to the slider.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class HarvestScreen extends ImageSlider implements Callback {
    /**
     * Set by initLayout from the static block and read by the constructor's super call;
     * clearLayout zeroes all four, so a screen built after clearLayout without another initLayout
     * gets a zero-sized slider.
     */
    private static int startX;
    private static int startY;
    private static int width2;
    private static int height2;

    private GameContext player;

    private boolean smallScreen;
    private boolean landscape;
    private Blinker timer;
    private PagedList itemList;
    private Dialog waitScreen;
    private ImageSprite selectedItem;
    private NumberField quantityField;

    // 1 = item list, 2 = details of the selected item
    private int state;
    public boolean dirty;

    /**
     * Soft-key items built in the constructor; resetState and onCommand place them in leftHandler,
     * fireHandler and rightHandler so each state gives the keys different actions.
     */
    private MenuItem cancelButton;
    private MenuItem viewButton;
    private MenuItem closeButton;
    private MenuItem backButton;
    private MenuItem buyButton;
    private MenuItem extraButton;

    public void reset() {
        resetState();
    }

    /**
     * Returns to list state: no left action, fire opens details, right closes; enableKeys runs
     * only once menu exists, which is after setItems has filled a list.
     */
    public void resetState() {
        state = 1;
        leftHandler = null;

        fireHandler = viewButton;
        rightHandler = closeButton;

        if (menu != null) {
            enableKeys();
        }
    }

    /**
     * In details state only the quantity field updates and the slider update is skipped; the timer
     * ticks in both states.
     */
    public void update() {
        if (state == 2) {
            quantityField.update();
        } else {
            super.update();
        }

        timer.tick(System.currentTimeMillis());
    }

    public void setItems(ImageSprite[] items) {
        // A fresh list inset by 5 px on each side is built on every call; for null or empty input
        // it returns before menu is assigned, so menu keeps its previous list.
        itemList = new PagedList(5, 5, width - 10, height - baseY - 10);
        itemList.clearItems();

        if (items == null || items.length == 0) {
            return;
        }

        int count = items.length;
        int maxWidth = 0;

        for (int index = 0; index < count; ++index) {
            SpeechBubble bubble;
            // A zero price shows a fixed text label; any other price is formatted by Dice.toText.
            String priceText = items[index].frameIndex == 0 ? "m.phí"
                    : Dice.toText((long) items[index].frameIndex);
            (bubble = new SpeechBubble()).setTarget(items[index], priceText);
            // Flagged when the item's required level (variant) is above the player's or its price
            // (frameIndex) is above the player's coins, e.g. level 3 with variant 5 gives true.
            bubble.selected = player.profile.level < items[index].variant
                    || player.profile.coins < items[index].frameIndex;
            itemList.addItem(bubble);
            if (maxWidth < bubble.width) {
                maxWidth = bubble.width;
            }
        }

        // give every entry the width of the widest one
        for (int index = 0; index < count; ++index) {
            ((SpeechBubble) itemList.items.elementAt(index)).width = maxWidth;
        }

        menu = itemList;
    }

    public void paint() {
        int translateX = Display2.graphics.getTranslateX();
        int translateY = Display2.graphics.getTranslateY();
        int clipX = Display2.graphics.getClipX();
        int clipY = Display2.graphics.getClipY();
        int clipWidth = Display2.graphics.getClipWidth();
        int clipHeight = Display2.graphics.getClipHeight();
        // Origin and clip are reset to the full display so the details box is placed in screen
        // coordinates; the saved values are put back at the end.
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.setClip(0, 0, Display2.width, Display2.height);
        if (state == 2) {
            int fontHeight = Resources.font.getHeight();
            int lineHeight = landscape || smallScreen ? fontHeight : fontHeight + 2;
            // Small screens use the full width, others leave 10 px per side; e.g. display 240 wide
            // gives box 220, and the translate centers it with (240-220)>>1 = 10.
            int boxWidth = smallScreen ? Display2.width : Display2.width - 20;
            int boxHeight = smallScreen ? Display2.height - Layout.barHeight
                    : Display2.height - Layout.barHeight - 20;
            Display2.graphics.translate(Display2.width - boxWidth >> 1, Display2.height
                    - boxHeight - Layout.barHeight >> 1);
            Widgets.drawFramed(0, 0, boxWidth, boxHeight, Display2.graphics);
            String title = this.selectedItem.label;
            int titleX = boxWidth - Resources.font.stringWidth(title) >> 1;
            Display2.graphics.setColor(16777215);
            Widgets.drawFilledBox(titleX - 4, 5, Resources.labelFont.stringWidth(title) + 8,
                    fontHeight + 4, Display2.graphics);
            Resources.labelFont.drawString(Display2.graphics, title, titleX, 7, 0);
            int y = 7 + (4 + Resources.labelFont.getHeight());
            Widgets.drawItemIcon(Display2.graphics, 5, y, this.selectedItem);
            String priceText = "Giá: " + this.selectedItem.frameIndex;
            Resources.font.drawString(Display2.graphics, priceText, 39, y, 0);
            Blinker.drawCoin(Display2.graphics, 39 + (Resources.font.stringWidth(priceText) + 5), y, 0);
            Image image;
            // Moves y below the icon plus 5 px, or one font line when there is no image.
            if ((image = this.selectedItem.getImage()) != null) {
                y += image.getHeight() + 5;
            } else {
                y += fontHeight;
            }

            // Modes 1 and 2 are drawn as crop details with a LandItem cast, mode 3 as wrapped text
            // with a LabeledItem cast; any other mode shows only the title, icon and price.
            switch (this.selectedItem.imageMode) {
            case 1:
            case 2:
                LandItem crop = (LandItem) selectedItem;
                Resources.font.drawString(Display2.graphics,
                        "Loại: Thu hoạch " + crop.tag + " " + "lần", 5, y, 0);
                y += lineHeight;
                Resources.font.drawString(Display2.graphics,
                        "Sản lượng: " + crop.packedCount, 5, y, 0);
                y += lineHeight;
                String growText = "Sinh trưởng trong: ";
                if (crop.packedA0 > 0) {
                    // Hours are packedA0 plus packedA3 days of 24, e.g. A3=1, A0=2 gives "26h";
                    // zero parts are omitted, leaving just the label if both are zero.
                    growText = growText + (crop.packedA0 + crop.packedA3 * 24) + "h";
                }

                if (crop.packedA1 > 0) {
                    growText = growText + crop.packedA1 + "ph";
                }

                Resources.font.drawString(Display2.graphics, growText, 5, y, 0);
                y += lineHeight;
                Resources.font.drawString(Display2.graphics, "(TGST giảm nếu nhiều bạn)",
                        5, y, 0);
                y += lineHeight;
                // The regrow line is drawn only when packedB is positive.
                if (crop.packedB > 0) {
                    String regrowText = "Tái sinh trưởng trong: ";
                    if (crop.packedB0 > 0) {
                        regrowText = regrowText + (crop.packedB0 + crop.packedB3 * 24) + "h";
                    }

                    if (crop.packedB1 > 0) {
                        regrowText = regrowText + crop.packedB1 + "ph";
                    }

                    Resources.font.drawString(Display2.graphics, regrowText, 5, y, 0);
                    y += lineHeight;
                }

                // Percent change of valueC over valueD, e.g. 12 against 10 gives 2*100/10 = 20 and
                // "(+20%)"; valueD must be nonzero because it divides.
                int percent = (byte) (crop.valueC - crop.valueD) * 100 / crop.valueD;
                String sellText;
                if (percent >= 0) {
                    sellText = "Giá bán mỗi đơn vị: " + crop.valueC + "(+" + percent + "%)";
                } else {
                    sellText = "Giá bán mỗi đơn vị: " + crop.valueC + "(" + percent + "%)";
                }
                Resources.font.drawString(Display2.graphics, sellText, 5, y, 0);
                y += lineHeight;
                Resources.font.drawString(Display2.graphics,
                        "Tổng tiền thu về: " + crop.valueC * crop.packedCount, 5, y, 0);
                y += lineHeight;
                // The required level is shown only when it is above the player's level.
                if (crop.variant > player.profile.level) {
                    String levelText = "Cấp độ yêu cầu: " + crop.variant;
                    Resources.titleFont.drawString(Display2.graphics, levelText, 5, y, 0);
                    y += lineHeight;
                }

                y += 2;
                String quantityLabel = "Số lượng";
                int labelWidth = Resources.font.stringWidth(quantityLabel);
                Resources.font.drawString(Display2.graphics, quantityLabel, 5, y, 0);
                int fieldX = 5 + (labelWidth + 5);
                // Centers the field on the label's line: (font height - field height) >> 1; the
                // position is set on every paint because it depends on y.
                int fieldY = y + (Resources.font.getHeight() - quantityField.height >> 1);
                quantityField.posX = fieldX;
                quantityField.posY = fieldY;
                quantityField.paint();
                break;
            case 3:
                LabeledItem described = (LabeledItem) this.selectedItem;
                String[] lines = Resources.font.wrapText(described.text, boxWidth - 20);

                for (int line = 0; line < lines.length; ++line) {
                    Resources.font.drawString(Display2.graphics, lines[line], 5, y, 0);
                    y += lineHeight;
                }

                if (described.variant > player.profile.level) {
                    String levelText = "Cấp độ yêu cầu: " + described.variant;
                    Resources.titleFont.drawString(Display2.graphics, levelText, 5, y, 0);
                    y += lineHeight;
                }

                quantityField.posX = 5;
                quantityField.posY = y;
                quantityField.paint();
                break;
            default:
                break;
            }
        } else {
            // List state draws the slider at its own position.
            Display2.graphics.translate(posX, posY);
            super.paint();
        }

        // translate is relative, so it first returns to the origin and then applies the saved
        // offset.
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.translate(translateX, translateY);
        Display2.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Only type 0 is handled; other types return false so the caller can act. In details, -2
     * decreases the quantity but never below 1 and -1 increases it with no bound here; the key
     * still reaches the field afterwards.
     */
    public boolean handleKey(int type, int keyCode) {
        if (type != 0) {
            return false;
        } else {
            if (state == 2) {
                switch (keyCode) {
                case -2:
                    int value;
                    if ((value = quantityField.getValue()) > 1) {
                        quantityField.setValue(value - 1);
                    }
                    break;
                case -1:
                    quantityField.setValue(quantityField.getValue() + 1);
                    break;
                default:
                    break;
                }

                quantityField.handleKey(0, keyCode);
            } else {
                super.handleKey(0, keyCode);
            }

            return true;
        }
    }

    /**
     * Created once on first call; the later calls return the same dialog.
     */
    public Dialog ensureWaitScreen() {
        if (waitScreen == null) {
            waitScreen = new MessagePanel("Xin chờ giây lát...", Dialog.emptyItem,
                    Dialog.emptyItem,
                    new MenuItem("Đóng", new ExitListener(this)), 2);
        }

        return waitScreen;
    }

    public void onCommand(Object command) {
        // The command is an Object[] whose first element is the MenuItem; ids match the
        // constructor: 0 view, 1 close, 2 back, 3 buy.
        switch (((MenuItem) ((Object[]) command)[0]).id) {
        case 0:
            // In panel mode a page with entries only resets the state instead of opening details.
            if (panelMode && PageStore.getPageLength(selectedIndex) > 0) {
                resetState();
                return;
            }

            ImageSprite[] page;
            if ((page = PageStore.getPage(selectedIndex)) != null && page.length != 0) {
                state = 2;
                // The item is the page entry at the list's current selection.
                selectedItem = PageStore.getPage(selectedIndex)[itemList.selectedIndex];
                // Built once, wide enough for ten digits plus padding, limited to 2 characters;
                // each view refocuses it and resets it to 1.
                if (quantityField == null) {
                    quantityField = new NumberField(0, 0,
                            Resources.digitFont.stringWidth("0000000000") + 10,
                            Layout.barHeight);
                    quantityField.maxLength = 2;
                }

                quantityField.requestFocus();
                quantityField.setValue(1);
                // Details keys: left goes back, right does nothing, fire buys.
                leftHandler = backButton;
                rightHandler = null;
                fireHandler = buyButton;
            }

            return;
        case 1:
            close();
            return;
        case 2:
            resetState();
            return;
        case 3:
            // Repeats the setItems check for one unit's price against the player's coins and
            // level.
            boolean canBuy = this.selectedItem.variant <= player.profile.level
                    && this.selectedItem.frameIndex <= player.profile.coins;
            if (canBuy) {
                // A blank or non-positive quantity does nothing; otherwise the player is saved
                // before the item index and quantity are sent.
                boolean hasQuantity = this.quantityField.getText().trim().length() > 0
                        && this.quantityField.getValue() > 0;
                if (hasQuantity) {
                    player.save();
                    NetSender.getInstance().sendPosition(selectedItem.imageIndex,
                            this.quantityField.getValue());
                }
                return;
            }

            // Reached only when the level or coin check fails.
            MainMenu.showInfo("Bạn không đủ tiền hoặc chưa đạt đến cấp độ cần thiết.");
            break;
        default:
            break;
        }
    }

    public HarvestScreen(GameContext player) {
        super(startX, startY, width2, height2, 40);
        this.timer = new Blinker();
        this.cancelButton = null;
        this.viewButton = null;
        this.closeButton = null;
        this.backButton = null;
        this.buyButton = null;
        this.extraButton = null;
        this.player = player;

        // smallScreen is true when the longer side is under 320 px.
        this.landscape = Display2.width > Display2.height;
        if (landscape) {
            this.smallScreen = Display2.width < 320;
        } else {
            this.smallScreen = Display2.height < 320;
        }

        this.cancelButton = null;
        this.viewButton = new MenuItem(0, "Xem", this);
        this.closeButton = new CancelCommand(this, 1, "Đóng", this);
        this.backButton = new MenuItem(2, "Đóng", this);
        this.buyButton = new OkCommand(this, 3, "Mua", this);
        this.extraButton = null;

        setPages(new Image[] { ImageLoader.loadImage(35),
                ImageLoader.loadImage(34), ImageLoader.loadImage(33) });
        // Wires select and paging actions to this screen.
        selectHandler = new CheckPendingAction(this);
        prevHandler = new PagePrevAction(this);
        nextHandler = new PageNextAction(this);
    }

    /**
     * Returns the field as is, null until ensureWaitScreen has run.
     */
    static Dialog getWaitScreen(HarvestScreen screen) {
        return screen.waitScreen;
    }

    static {
        // Runs at class load, so Display2 and Layout must already hold their sizes.
        Static.regClass(30);
        initLayout();
    }

    public static void initLayout() {
        // 192 px wide, or 160 when the display is narrower; e.g. 176 wide gives 160 and startX =
        // centerX - 80.
        width2 = 192;
        if (width2 > Display2.width) {
            width2 = 160;
        }

        height2 = Widgets.alignHeight(Display2.height - Layout.barHeight - 20);
        startX = Display2.centerX - (width2 >> 1);
        // Centers the height in the space above the bar.
        startY = Display2.height - Layout.barHeight - height2 >> 1;
    }

    public static void clearLayout() {
        startY = 0;
        startX = startY;
        width2 = startY;
        height2 = startY;
    }
}

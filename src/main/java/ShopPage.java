/*
 * Dialog that sells items one page at a time. open builds the controls for a shop mode, and
 * setItems fills the grid with one cell per Snapshot of the current page. paintBackground shows
 * either the player's gold and rice or the details of the selected item. A cell's command (id 1000
 * plus its index) checks level and funds and asks for confirmation before NetworkSender2.buyItem
 * is sent. The static useRice flag, shared by all instances, picks whether prices come from posY
 * in rice or posX in gold. open must run before setItems, which uses the buttons and list that
 * open creates.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

// Màn hình mua vật phẩm — grid danh sách items, chuyển đổi thóc/vàng, phân trang
public final class ShopPage extends Dialog implements Callback {
    /**
     * Item count over all pages. It gives pageCount, and when it is at most pageSize the paging
     * commands are ignored.
     */
    private int total;              // tổng số items trong shop
    private int mode;               // loại shop
    private int itemCount;          // số items đang hiển thị trên trang hiện tại
    /**
     * Fixed at 12; every page request asks for this many items from offset currentPage * pageSize.
     */
    private int pageSize;           // số items mỗi trang
    private int currentPage;        // trang đang xem (bắt đầu từ 0)
    private int pageCount;          // tổng số trang
    private LayoutPanel listView;   // vùng grid chứa các ItemCell
    /**
     * The Snapshot fields are used as follows: cellWidth is the image id, cellHeight is compared
     * with gameCanvas.number, posX is the gold price, posY the rice price, hint the name, text the
     * id sent to buyItem, total the duration and mode the gender label.
     */
    private Vector items;           // danh sách Snapshot đang hiển thị
    private ItemCell[] cells;       // mảng cell UI
    private MenuItem titleLabel;    // nhãn tiêu đề + icon tiền + nút đổi thóc/vàng
    private MenuItem nextButton;    // nút trang tiếp
    private MenuItem prevButton;    // nút trang trước
    private Snapshot selectedItem;  // item đang được chọn để mua
    /**
     * Changed only through setSelectedIndex; a value past the end of items makes paintBackground
     * show the balance instead of item details.
     */
    private int selectedIndex;      // index của item đang hiển thị trong panel chi tiết
    private Image backgroundImage;  // ảnh nền frame

    /**
     * Set to true at class initialisation by cinitclone and to false by clears.
     */
    private static boolean useRice; // true = mua bằng thóc, false = mua bằng vàng
    /**
     * Set as the last step of setItems and cleared by each page request; while false, image
     * loading and the detail view leave items and cells alone.
     */
    private boolean loaded;         // true khi đã nạp xong danh sách items

    /**
     * Index 0 is the rice label and index 1 the gold label; the title shows the active currency
     * and the toggle shows the other one.
     */
    private String[] priceLabels;   // nhãn hiển thị ["Mua bằng thóc", "Mua bằng vàng"]
    private MenuItem2 toggleCommand;// command chuyển đổi giữa thóc và vàng

    static {
        Static.regClass(7);
        cinitclone();
    }

    public ShopPage() {
        this.loaded = false;
        this.priceLabels = new String[] { "Mua bằng thóc", "Mua bằng vàng" };
        this.pageSize = 12;
        this.currentPage = 0;
        this.itemCount = 0;
        this.total = 0;
        ResourceLoader.openPack("/common");
        this.backgroundImage = ResourceLoader.loadImage(18);
        // Landscape screens get 4/5 of the width and 6/7 of the height, portrait screens the
        // reverse. Example: 240x320 gives 205x256, centred at x (240 - 205) >> 1 = 17 and y 32.
        this.width = (Display2.screenWidth > Display2.screenHeight) ? (Display2.screenWidth * 4 / 5) : (
                Display2.screenWidth * 6 / 7);
        this.height = (Display2.screenWidth > Display2.screenHeight) ? (Display2.screenHeight * 6 / 7) : (Display2.screenHeight
                * 4 / 5);
        this.posX = Display2.screenWidth - this.width >> 1;
        this.posY = Display2.screenHeight - this.height >> 1;
        // Screens 176 pixels wide or less use the full width starting at x 0.
        if (Display2.screenWidth <= 176) {
            this.posX = 0;
            this.width = Display2.screenWidth;
        }
        // On short screens the dialog starts at y 0 and leaves barHeight free at the bottom.
        // Otherwise, if the top gap is smaller than barHeight, the dialog moves up so the gap
        // below it equals barHeight. Example: screen 320, dialog 256, barHeight 40: the gap of 32
        // is below 40, so posY = 320 - 256 - 40 = 24.
        if (Display2.screenHeight <= 220) {
            this.posY = 0;
            this.height = Display2.screenHeight - Layout.barHeight;
        } else if (Display2.screenHeight - this.height >> 1 < Layout.barHeight) {
            this.posY = Display2.screenHeight - this.height - Layout.barHeight;
        }
        this.setBounds(this.posX, this.posY, this.width, this.height);
        this.leftCommand = new MenuItem2(3, Strings.get("menu"), this);
    }

    @Override
    public final void animatePosition() {
        super.animatePosition();
        // loaded is tested first, so cells, which is null until setItems runs, is not read early.
        // Images missing from Resources are tried again on each call until they are found.
        if (this.loaded && this.cells.length > 0) {
            for (int i = 0; i < this.itemCount; ++i) {
                if (this.cells[i].image == null) {
                    final Snapshot snapshot = (Snapshot) this.items
                            .elementAt(i);
                    final Image image = Resources.getItemImage(snapshot.cellWidth);
                    if (image != null) {
                        this.cells[i].image = image;
                    }
                }
            }
        }
    }

    @Override
    public final void paintBackground() {
        Display2.graphics.setColor(16704931);
        Display2.graphics.fillRect(3, 3, this.width - 6, this.height - 6);
        // Mode 6 skips the frame image, and its text starts at x 10 instead of 55.
        if (this.mode != 6) {
            Display2.graphics.drawImage(this.backgroundImage, 2, 2, 0);
        }
        final int textX = (this.mode == 6) ? 10 : 55;
        // Shows the balance while items are not loaded, when selectedIndex is past the end of
        // items, or when the list is hidden. The short-circuit keeps items and listView from being
        // read before the first setItems.
        if (!this.loaded || this.items.size() <= this.selectedIndex
                || !this.listView.visible) {

            // Hiển thị số tiền bạn đang có: vàng và thóc ở góc trên-trái
            Fonts.normal.drawText(Display2.graphics,
                    "B\u1ea1n hi\u1ec7n c\u00f3", textX, 10, 20);
            final String gold = NumberUtil
                    .formatNumber(GameMenuScreen.gameCanvas.timeA);
            final String rice = NumberUtil
                    .formatNumber(GameMenuScreen.gameCanvas.timeB);
            // Both currency icons are drawn 3 pixels right of the wider number, so they line up.
            // Example: number widths 40 and 52 put both icons at textX + 55.
            final int maxWidth = Math.max(
                    Resources.getNumberFont().measureText(gold),
                    Resources.getNumberFont().measureText(rice));
            Resources.getNumberFont().drawText(Display2.graphics, gold, textX, 25,
                    20);
            Resources.getNumberFont().drawText(Display2.graphics, rice, textX, 40,
                    20);
            Display2.graphics.drawImage(Resources.goldIcon, textX + maxWidth + 3, 25, 0);
            Display2.graphics.drawImage(Resources.riceIcon, textX + maxWidth + 3, 40, 0);

        } else {

            // Hiển thị thông tin item đang được chọn: ảnh, tên, giá, hạn dùng, đối tượng dùng
            final Snapshot snapshot = (Snapshot) this.items
                    .elementAt(this.selectedIndex);
            final Image image = Resources.getItemImage(snapshot.cellWidth);
            // The item picture is drawn only outside mode 6 and only when gameCanvas.number
            // reaches the item's cellHeight.
            if (image != null && this.mode != 6 && GameMenuScreen.gameCanvas.number >= snapshot.cellHeight) {
                Display2.graphics.drawImage(image, 2, 2, 0);
            }
            Fonts.normal.drawText(Display2.graphics, snapshot.hint,
                    textX, 10, 20);
            Resources.getNumberFont().drawText(Display2.graphics,
                    NumberUtil.formatNumber(ShopPage.useRice ? snapshot.posY : snapshot.posX)
                            + (ShopPage.useRice ? " th\u00f3c"
                                    : " v\u00e0ng"),
                    textX, 25, 20);
            Fonts.normal.drawText(Display2.graphics,
                    "Th\u1eddi h\u1ea1n: "
                            + Packet.formatTime(snapshot.total),
                    textX, 40, 20);
            if (this.mode != 6) {
                // snapshot.mode 1 and 0 each select a single label; any other value selects the
                // combined one.
                Fonts.normal.drawText(Display2.graphics, "D\u00e0nh cho: "
                        + ((snapshot.mode == 1) ? "n\u1eef"
                        : ((snapshot.mode == 0) ? "nam" : "nam,n\u1eef")),
                        55, 55, 0);
            }

        }
    }

    public final void setItems(final Vector items, final int total) {
        this.items = items;
        this.total = total;
        // pageCount rounds up: a total of 30 with 12 per page gives 2 + 1 = 3 pages.
        this.pageCount = this.total / this.pageSize;
        if (this.total % this.pageSize != 0) {
            ++this.pageCount;
        }
        // Both paging buttons are enabled only when there is more than one page.
        this.nextButton.enabled = (this.pageCount > 1);
        this.prevButton.enabled = this.nextButton.enabled;
        this.itemCount = this.items.size();
        this.listView.clearChildren();
        // Clears the image cache and runs the collector before the new cells are allocated, so the
        // previous page's images can be freed.
        Resources.clearCache();
        System.gc();
        this.cells = new ItemCell[this.itemCount];
        for (int i = 0; i < this.itemCount; ++i) {
            this.cells[i] = new ItemCell(this);
            this.cells[i].index = i;
            // Each cell is 47x72. Its command id i + 1000 lets invoke map the command back to
            // element i of items.
            this.cells[i].setBounds(0, 0, 47, 72);
            this.cells[i].padding = 0;
            this.cells[i].fireCommand = new MenuItem2(i + 1000,
                    "Mua", this);
            this.listView.addChild(this.cells[i]);
        }
        this.listView.columns = 0;
        this.listView.padding = 5;
        this.listView.spacing = 5;
        this.listView.scrollableY = true;
        this.listView.setLayoutMode(2);
        // Set only after every cell exists, since animatePosition and paintBackground use cells
        // and items once it is true.
        this.loaded = true;
    }

    /**
     * Creates the currency label, the paging buttons and the grid, and resets selectedIndex to 0;
     * setItems depends on what this method builds.
     */
    public final void open(final int mode) {
        Resources.clearCache();
        System.gc();
        this.mode = mode;
        this.listView = new ItemListView(this);
        // The grid starts at y 90, below the label and buttons placed at y 70, and fills the
        // remaining height minus 93.
        this.listView.setBounds(0, 90, this.width,
                this.height - 65 - 21 - 4 - 3);
        this.titleLabel = new MenuItem();
        this.titleLabel.borderWidth = 1;
        this.titleLabel.padding = 2;
        this.titleLabel.scrollMode = 4;
        this.titleLabel.normalColor = -20392;
        this.titleLabel.borderColor = -2520267;
        this.titleLabel.focusColor = -2192847;
        if (ShopPage.useRice) {
            this.titleLabel.setText(this.priceLabels[0]);
            this.titleLabel.setImage(Resources.riceIcon);
        } else {
            this.titleLabel.setText(this.priceLabels[1]);
            this.titleLabel.setImage(Resources.goldIcon);
        }
        this.titleLabel.setBounds(5, 70, 108, 20);
        this.titleLabel.fireCommand = new MenuItem2(101, "\u0110\u1ed5i",
                this);
        // The two paging buttons split the width left after the 108-wide label and 27 pixels of
        // gaps. Example: width 205 gives (205 - 108 - 27) >> 1 = 35, which places next at x 158
        // and prev at x 118.
        final int buttonWidth = this.width - this.titleLabel.width - 5 - 12 - 5 - 5 >> 1;
        this.nextButton = new MenuItem(">");
        this.nextButton.borderWidth = 1;
        this.nextButton.align = 17;
        this.nextButton.normalColor = -20392;
        this.nextButton.borderColor = -2520267;
        this.nextButton.focusColor = -2192847;
        this.nextButton.setBounds(this.width - buttonWidth - 12, 70, buttonWidth, 20);
        this.nextButton.fireCommand = new MenuItem2(102,
                "Trang sau", this);
        this.prevButton = new MenuItem("<");
        this.prevButton.borderWidth = 1;
        this.prevButton.align = 17;
        this.prevButton.normalColor = -20392;
        this.prevButton.borderColor = -2520267;
        this.prevButton.focusColor = -2192847;
        this.prevButton.setBounds(this.width - buttonWidth - buttonWidth - 5 - 12, 70, buttonWidth,
                20);
        this.prevButton.fireCommand = new MenuItem2(103,
                "Trang tr\u01b0\u1edbc", this);
        this.addChild(this.titleLabel);
        this.addChild(this.prevButton);
        this.addChild(this.nextButton);
        this.addChild(this.listView);
        this.inheritsVisibility = true;
        this.rightCommand = new MenuItem2(100, "\u0110\u00f3ng",
                this);
        // While useRice is true the toggle shows priceLabels[1], the currency that is not in use.
        this.toggleCommand = new MenuItem2(101,
                this.priceLabels[ShopPage.isRice() ? 1 : 0], this);
        this.selectedIndex = 0;
    }

    @Override
    public final void invoke(final Object o) {
        final MenuItem2 command = (MenuItem2) ((Object[]) o)[0];
        // Cell commands: id 1003 selects element 3 of items. The level check runs before the funds
        // check, so a player below cellHeight sees the level alert even when short of money.
        if (command.id >= 1000) {
            final int index = command.id - 1000;
            final MenuItem2 buyCommand = new MenuItem2(1, "Mua",
                    this);
            final MenuItem2 cancelCommand = new MenuItem2(2, "Th\u00f4i",
                    this);
            this.selectedItem = (Snapshot) this.items
                    .elementAt(index);
            boolean notEnough = false;
            // Funds are compared in the active currency: timeB against posY for rice, timeA
            // against posX for gold.
            if (ShopPage.useRice) {
                if (GameMenuScreen.gameCanvas.timeB < this.selectedItem.posY) {
                    notEnough = true;
                }
            } else if (GameMenuScreen.gameCanvas.timeA < this.selectedItem.posX) {
                notEnough = true;
            }
            if (GameMenuScreen.gameCanvas.number < this.selectedItem.cellHeight) {
                GameMenuScreen.showOkAlert(
                        this.selectedItem.hint
                                + " y\u00eau c\u1ea7u c\u1ea5p \u0111\u1ed9 "
                                + this.selectedItem.cellHeight,
                        false);
            } else if (!notEnough) {
                final MessagePanel messagePanel = new MessagePanel(
                        "Mua "
                                + this.selectedItem.hint
                                + " v\u1edbi gi\u00e1 "
                                + Integer
                                        .toString(ShopPage.useRice ? this.selectedItem.posY
                                                : this.selectedItem.posX)
                                + (ShopPage.useRice ? " th\u00f3c ?"
                                        : " v\u00e0ng ?"),
                        null, buyCommand, cancelCommand, 0);
                // Returns here and leaves the confirmation panel open; its buy (1) and cancel (2)
                // commands come back through this method.
                messagePanel.show(false);
                return;
            } else {
                GameMenuScreen.showOkAlert("Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n mua", false);
            }
        }
        switch (command.id) {
            // The currency byte sent is 1 for rice and 0 for gold, and the active dialog is closed
            // after the request.
            case 1: {

                // Xác nhận mua item: gửi yêu cầu mua theo loại tiền đang chọn
                NetworkSender2.buyItem(
                        this.selectedItem.text,
                        (byte) (ShopPage.useRice ? 1 : 0));
                BaseScreen.activeDialog.close();
                break;
            }
            case 2: {
                BaseScreen.activeDialog.close();
                break;
            }
            case 3: {
                // Builds a menu with the shared bank button and the currency toggle, shown on
                // whichever screen is current.
                final Vector menu = new Vector(2);
                menu.addElement(GameMenuScreen.bankButton);
                menu.addElement(this.toggleCommand);
                ((BaseScreen) Display2.getCurrentScreen()).showMenu(menu, 0);
                break;
            }
            // Clears the image cache before closing, so item images loaded by this dialog can be
            // freed.
            case 100: {
                Resources.clearCache();
                System.gc();
                this.close();
                break;
            }
            case 101: {

                // Chuyển giữa mua bằng thóc hoặc vàng — đổi tiêu đề, icon, nhãn command
                ShopPage.useRice = !ShopPage.useRice;
                if (ShopPage.useRice) {
                    this.titleLabel.setText(this.priceLabels[0]);
                    this.toggleCommand.label = this.priceLabels[1];
                    this.titleLabel.setImage(Resources.riceIcon);
                } else {
                    this.titleLabel.setText(this.priceLabels[1]);
                    this.toggleCommand.label = this.priceLabels[0];
                    this.titleLabel.setImage(Resources.goldIcon);
                }
                this.titleLabel.setBounds(5, 70, 106, 20);
                break;
            }
            case 102: {
                // When total is at most pageSize everything fits on one page, so paging does
                // nothing.
                if (this.total <= this.pageSize) {
                    break;
                }
                // Wraps to page 0 after the last page: with 3 pages, page 2 becomes 3 and wraps to
                // 0. The request offset is currentPage * pageSize, for example 12 for page 1.
                if (++this.currentPage > this.pageCount - 1) {
                    this.currentPage = 0;
                }
                // loaded stays false until setItems runs again with the new page.
                this.loaded = false;
                NetworkSender2.requestShopPage((byte) this.mode, this.currentPage
                        * this.pageSize, this.pageSize);
                break;
            }
            case 103: {
                if (this.total <= this.pageSize) {
                    break;
                }
                // Wraps from page 0 to the last page: with 3 pages it becomes page 2, requested
                // from offset 24.
                if (--this.currentPage < 0) {
                    this.currentPage = this.pageCount - 1;
                }
                this.loaded = false;
                NetworkSender2.requestShopPage((byte) this.mode, this.currentPage
                        * this.pageSize, this.pageSize);
                break;
            }
        }
    }

    /**
     * Requests pageSize items from offset 0 for the current mode.
     */
    public final void reloadPage() {
        NetworkSender2.requestShopPage((byte) this.mode, 0, this.pageSize);
    }

    public static void cinitclone() {
        ShopPage.useRice = true;
    }

    public static void clears() {
        ShopPage.useRice = false;
    }

    /**
     * Stores the index and returns it, so a caller can assign and read it in one expression.
     */
    static int setSelectedIndex(final ShopPage shopPage, final int selectedIndex) {
        return shopPage.selectedIndex = selectedIndex;
    }

    static Vector getItems(final ShopPage shopPage) {
        return shopPage.items;
    }

    static int getMode(final ShopPage shopPage) {
        return shopPage.mode;
    }

    static boolean isRice() {
        return ShopPage.useRice;
    }
}

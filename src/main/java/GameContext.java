import java.util.Vector;

// The farm controller (zone 10): farm state, sub-screens, and the farm packet callbacks
// (type 99 from PacketDispatcher, types 98 and 42/22/10 from GameNetHandler).
public final class GameContext {
    public ItemList farm = new ItemList();
    public BagScreen bag;
    public ShopItemScreen shopScreen;
    public SellScreen warehouseScreen;
    public FriendListScreen lobby;
    public FarmScreen screen;
    public PageListView friendPanel;
    // own farmer and the farmer being visited
    public ItemData player;
    public ItemData visitedPlayer;
    // land offer (99/1/94)
    public int landPrice;
    public int landLevel;
    public int listIndex;
    public Dialog messageBox;

    static {
        Static.regClass(3);
        cinitclone();
    }

    public GameContext() {
        // the farm's fonts and images (released again when the farm is left)
        GameImages.loadSettings();
        GameImages.loadImages();
        this.bag = new BagScreen(this);
        this.screen = new FarmScreen(this);
        this.screen.createCommands();
        this.screen.reset();
    }

    // ---- screens

    // "please wait" dialog
    public final void showWaiting() {
        // Each call builds a new box and overwrites messageBox, so hideWaiting only reaches the
        // latest one.
        this.messageBox = new MessagePanel("Xin chờ giây lát...", null, null, null, 2);
        this.messageBox.rightCommand = new MenuItem2("Đóng", new CloseAction(this.screen, this.messageBox));
        this.messageBox.show(false);
    }

    // replies also come with no "please wait" shown (the farm on entry, the stats after an action): hiding a box
    // that is not shown does nothing
    private void hideWaiting() {
        Display2.getCurrentScreen().hidePanel(this.messageBox);
    }

    public final void selectIndex(int index) {
        this.listIndex = index;
    }

    // visit the farm of the friend at this row of the side panel
    public final void openItem(int index) {
        showWaiting();
        Protocol.getInstance();
        // friendPanel must be set and index must be a valid row of its items.
        Protocol.sendValue(((ItemData) this.friendPanel.items.elementAt(index)).code);
    }

    static Dialog getScreen(GameContext context) {
        return context.friendPanel;
    }

    /**
     * flags is indexed by plot position, so it needs room for every plot.
     */
    private void fillFarm(Vector plots, boolean own) {
        this.farm.clear();
        this.farm.isOwn = own;
        for (int i = 0; i < plots.size(); i++) {
            this.farm.addItem((PlayerStats) plots.elementAt(i));
            this.farm.flags[i] = true;
        }
    }

    private void openFarm() {
        hideWaiting();
        // Any open dialog is dropped before the farm is shown.
        BaseScreen.show((Dialog) null);
        // The screen is reset and reopened only when it is not already current. The commands,
        // toolbar and marks are refreshed on every reply.
        if (Display2.getCurrentScreen() != this.screen) {
            this.screen.reset();
            this.screen.open(0);
        }
        if (this.farm.isOwn) {
            this.screen.useOwnerCommands();
        } else {
            this.screen.useVisitorCommands();
        }
        this.screen.showToolbar();
        this.screen.clearMarks();
    }

    // opens the player list screen (friends, top lists, gift recipients) with these rows
    private void openList(Vector items) {
        hideWaiting();
        if (this.lobby == null) {
            this.lobby = new FriendListScreen(this);
        }
        // nextScreen is one-shot. It is cleared before the call, so the callback may set a new
        // one, and these rows go to it instead of the list screen.
        if (this.lobby.nextScreen != null) {
            Callback next = this.lobby.nextScreen;
            this.lobby.nextScreen = null;
            next.invoke(items);
            return;
        }
        this.lobby.items = items;
        // Selection is reallocated for every list, all false and one entry per row.
        this.lobby.selected = new boolean[items.size()];
        this.screen.onExit();
        this.lobby.loadResources();
        this.lobby.open(0);
    }

    // ---- type 99 (PacketDispatcher)

    // 99/1/92
    public final void removeFarm(int value) {
        hideWaiting();
    }

    // 99/1/93: land bought, reload the own farm
    public final void updateFarm(int value) {
        hideWaiting();
        Protocol.getInstance();
        Protocol.sendReset();
    }

    // 99/1/94: land offer
    public final void setFarmValue(int price, int level) {
        hideWaiting();
        this.landPrice = price;
        this.landLevel = level;
        this.screen.showBuyLandDialog();
    }

    // 99/1/120: own farm
    public final void showFarm(ItemData owner, Vector plots) {
        this.player = owner;
        fillFarm(plots, true);
        openFarm();
    }

    // 99/1/96: a friend's farm
    public final void refreshFarm(ItemData owner, Vector plots) {
        this.visitedPlayer = owner;
        fillFarm(plots, false);
        openFarm();
    }

    // 99/2/80: result of an action on one plot
    public final void handleEvent(byte type, long time, PlayerStats plot, String text) {
        // The plot's timer restarts at the moment the reply arrives, before update recomputes it.
        plot.timerStart = System.currentTimeMillis();
        plot.update();
        for (int i = 0; i < this.farm.items.size(); i++) {
            // Plots are matched by id and replaced in place; a plot with no match is ignored. text
            // must not be null.
            if (this.farm.getItem(i).id == plot.id) {
                this.farm.items.setElementAt(plot, i);
                this.screen.cellMarked[i] = false;
                if (text.length() > 0) {
                    // The index is cast to a byte, so a row above 127 would wrap.
                    this.screen.setCellMessage((byte) i, text);
                }
                return;
            }
        }
    }

    // 99/5/0
    public final void showServerMessage(byte type, String title, String text) {
        hideWaiting();
        GameMenuScreen.showInfo(text);
    }

    // 99/3/94: result of a purchase in the seed shop
    public final void showImageMessage(boolean ok, ImageTile tile, int count) {
        hideWaiting();
        if (ok) {
            // closed2 is true only after the bag was filled from the server. Otherwise the bought
            // seeds arrive with the next bag load.
            if (this.bag.closed2) {
                this.bag.addItem(tile, count);
            }
            GameMenuScreen.showInfo("Giao dịch thành công!");
        } else {
            GameMenuScreen.showInfo("Giao dịch không thành công!");
        }
    }

    // 99/3/121, 122, 123: seed shop pages 0, 1, 2
    public final void handleCoordsA(Vector items) {
        setShopPage(0, items);
    }

    public final void handleCoordsB(Vector items) {
        setShopPage(1, items);
    }

    public final void handleTextItems(Vector items) {
        setShopPage(2, items);
    }

    private void setShopPage(int page, Vector items) {
        // The page is allocated, filled and only then marked loaded.
        PageStore.allocatePage(page, items.size());
        for (int i = 0; i < items.size(); i++) {
            PageStore.setItem(page, i, (ImageTile) items.elementAt(i));
        }
        PageStore.setPageLoaded(page, true);
        // ready is set while the shop waits for a page. A reply arriving at any other time is only
        // stored.
        if (this.shopScreen.ready) {
            this.shopScreen.getLoadingScreen().close();
            this.shopScreen.ready = false;
            this.shopScreen.currentIndex = (byte) page;
            this.shopScreen.setItems(PageStore.getPage(page));
            this.shopScreen.showList();
            this.shopScreen.show(false);
        }
    }

    // ---- type 98 (GameNetHandler)

    // 98/5: farmer info
    public final void showProfile(String name, int thefts, int kindnesses, int fame) {
        hideWaiting();
        new StatsDialog(name, thefts, kindnesses, fame).show(false);
    }

    // 98/7/1: my friends
    public final void replaceItems(Vector items) {
        openList(items);
    }

    // 98/7/2: gift recipients
    public final void addItems(Vector items) {
        openList(items);
    }

    // 98/7/90, 91: top lists
    public final void setItems(Vector items) {
        openList(items);
    }

    // 98/15/91: gift result; the bag is read again from the server when next opened, with what is left
    public final void showNotice(String text) {
        hideWaiting();
        // Clearing closed2 makes the next bag opening read the bag from the server again.
        this.bag.closed2 = false;
        GameMenuScreen.showInfo(text);
    }

    // 98/15/120: the bag
    public final void showTiles(Vector tiles, int[] counts) {
        hideWaiting();
        this.bag.clear();
        for (int i = 0; i < tiles.size(); i++) {
            // counts must have an entry for every tile.
            this.bag.addItem((ImageTile) tiles.elementAt(i), counts[i]);
        }
        this.bag.closed2 = true;
        this.bag.reset();
        this.bag.show(false);
    }

    // 98/18/120: the stock list
    public final void setRoomList(Vector items) {
        // This reply hides no wait box and is ignored unless the stock screen is waiting for it.
        if (this.warehouseScreen.loaded) {
            this.warehouseScreen.getWaitScreen().close();
            this.warehouseScreen.loaded = false;
            this.warehouseScreen.items = items;
            this.warehouseScreen.loadItems();
            this.warehouseScreen.onShow();
            this.warehouseScreen.show(false);
        }
    }

    // 98/18/93: one item sold (item id, quantity left, money)
    public final void updateRoomInfo(int id, int count, int money) {
        hideWaiting();
        // player must already be set by the own-farm reply; timestamp holds the money.
        this.player.timestamp = money;
        Vector items = this.warehouseScreen.items;
        for (int i = 0; i < items.size(); i++) {
            CoordinatePacket item = (CoordinatePacket) items.elementAt(i);
            // Items are matched by imageId and the quantity left is kept in checksum. The break
            // stops the loop right after a removal so no index is skipped.
            if (item.imageId == id) {
                item.checksum = count;
                if (count <= 0) {
                    items.removeElementAt(i);
                }
                break;
            }
        }
        this.warehouseScreen.loadItems();
        this.warehouseScreen.refreshItems();
    }

    // 98/18/92: everything sold (money)
    public final void updateSeat(int money) {
        hideWaiting();
        this.player.timestamp = money;
        this.warehouseScreen.items.removeAllElements();
        this.warehouseScreen.loadItems();
        this.warehouseScreen.refreshItems();
    }

    // 42/22/10: farm stats of the own farmer (id, level, xp, xp of next level, icon, money)
    public final void updateStats(int id, int level, int xp, int nextXp, int icon, long money, long other) {
        // The fields carry level in width, xp in height, next-level xp in level and money in
        // timestamp. id, icon and other are not stored.
        this.player.width = level;
        this.player.height = xp;
        this.player.level = nextXp;
        this.player.timestamp = money;
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}

/*
 * Shows a farm as a paged grid of plots (four per row), either the player's own farm or another
 * player's, and turns key presses and menu picks into farm actions. The state field drives
 * everything: render, handleKey and invoke each branch on whether the toolbar, the plain cursor or
 * an action mode (0..9) is active. Actions picked in invoke are checked against the plot's data,
 * marked on the grid and queued in pendingActions; update sends the queue in one batch. Short
 * per-plot messages sit in static per-slot arrays that drawMessages expires. createMenus must run
 * before the menu-switching methods, and enter must run before render, because enter loads the
 * images and computes the grid origin.
 */
package b;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Farm screen for the player's own farm or another player's farm.
 */
public final class FarmScreen extends GameScreen2 implements Callback
{
    // -------------------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------------------
    /** Plot cursor is shown without a pending action */
    private static final int STATE_SELECTING        = 100;
    /** Toolbar at the bottom is active */
    private static final int STATE_TOOLBAR          = 101;

    /**
     * Maps an own-farm toolbar index to an action state in invoke case 4. cinitclone fills it with
     * {1, 0, 2, 4, 5, 3}, so entry 0 gives state 1, entry 1 gives the inventory state 0 and entry
     * 5 gives state 3.
     */
    private static int[] orderIndexes;
    /**
     * Same mapping for another player's farm, {6, 7, 2, 4, 8, 3}. Entries 2 and 3 give the same
     * states as on the own farm, which matches the water and leaf images that both toolbars share.
     */
    private static int[] alternateOrder;

    /**
     * Soft-key labels and confirmation texts; ids 2 and 3 in createMenus use the back and exit
     * labels.
     */
    private static final String TITLE_MAIN = "Menu";
    private static final String TITLE_OTHER = "Trở về";
    private static final String TITLE_EXIT = "Thoát";
    private static final String TITLE_COMFIRM_BACK = "Bạn muốn trở về nông trại của mình?";
    private static final String TITLE_COMFIRM_EXIT = "Bạn muốn thoát?";
    //Các mục Menu
    private static final String GROUP_SHOP = "Cửa hàng";
    private static final String GROUP_WAREHOUSE = "Nhà kho";
    private static final String GROUP_FRIENDS = "Bạn bè..";
    private static final String GROUP_FRIEND_MENU = "Tặng quà";
    private static final String GROUP_MANAGE_FRIENDS = "Bạn của tôi";
    private static final String GROUP_RANK_MENU = "Top người chơi..";
    private static final String GROUP_LV_MENU = "Cấp cao nhất";
    private static final String GROUP_RICH_MENU = "Giàu nhất";
    /**
     * Texts passed to showMessage over a plot when invoke case 6 refuses an action on it.
     */
    private static final String MSG_DESTROY_PLANT = "Cây trong ô này sẽ mất vĩnh viễn, bạn có chắc muốn tiếp tục?";
    private static final String MSG_NOT_HARVESTABLE = "Cây chưa đến giai đoạn thu hoạch";
    private static final String MSG_OWN_PESTS = "Bạn không thể diệt sâu/cỏ bạn đã thả";
    private static final String MSG_PEST_LIMIT_3 = "Bạn đã thả sâu 3 lần ở giai đoạn này rồi";
    private static final String MSG_WEED_LIMIT_3 = "Bạn đã thả cỏ 3 lần ở giai đoạn này rồi";
    private static final String MSG_PEST_TYPE_ERROR = "Bạn không thể thả sâu vào cây ở giai đoạn này";
    private static final String MSG_WEED_TYPE_ERROR = "Bạn không thể thả cỏ vào cây ở giai đoạn thu hoạch";
    private static final String MSG_STEAL_TWICE = "Bạn không thể trộm 2 lần trên cùng một cây";
    private static final String MSG_ALREADY_PLANTED = "Mảnh đất này đã có cây";
    private static final String MSG_COND_LEVEL = "Cấp yêu cầu: ";
    /**
     * Ends with a newline, so in showBuyDialog the price starts on its own line below the title.
     */
    private static final String TITLE_BUY_PLACE = "Mua ô đất\n";
    private static final String MSG_COND_PRICE = "Giá tiền: ";
    private static final String TITLE_BUY_BTN = "Mua";
    private static final String TITLE_CLOSE = "Đóng";

    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------
    /** Toolbar images for the own farm. */
    private Image[]     toolImages     = new Image[6];
    /** Toolbar images for another player's farm. */
    private Image[]     altToolImages  = new Image[5];
    /** X offset of the play area */
    private int   originX;
    /** Y offset of the play area */
    private int   originY;
    /** Current mode: an action code (0..9), STATE_SELECTING or STATE_TOOLBAR. */
    private int         state;
    /** Selected toolbar entry. */
    private int         menuIndex;
    /** Cursor position within the visible page (0-15). */
    private int         cellIndex;
    /** Frame countdown for the flashing action cursor. */
    private int         flashTimer;
    /** Menu entry on the own farm */
    private MenuItem    mainMenu;
    /** Menu entry on another player's farm */
    private MenuItem    homeMenu;
    /**
     * Exit soft key (id 3). It is also reused as the last entry of the main and gift menu lists.
     */
    private MenuItem    exitButton;
    /**
     * Left soft key while the toolbar is active (id 4). invoke uses it to turn menuIndex into an
     * action state.
     */
    private MenuItem    emptyButton;
    /**
     * Right soft key in an action mode (id 5); it returns to the toolbar.
     */
    private MenuItem    cancelButton;
    /**
     * Right soft key on another player's farm (id 2); it asks to return home.
     */
    private MenuItem    backButton;
    /**
     * Left soft key in an action mode (id 6); it applies the current action to the plot under the
     * cursor.
     */
    private MenuItem       blankButton;
    /** Farm background */
    private Image background;
    /** Plot frame image */
    private Image cellImage;
    /** Plot frame shown while isReady() holds */
    private Image selectedCellImage;
    /** Frame for an unavailable plot */
    private Image emptyCellImage;
    /** Overlay drawn on a wilted plot */
    private Image overlayImage;
    /** Plot frame for plants 56 and 57 */
    private Image deadCellImage;
    /** Icon beside the pest count */
    private Image coinIcon;
    /** Icon beside the weed count */
    private Image dropIcon;
    /**
     * Current page. hasNextPage stops at 2, so it stays in 0..2 and is stored as a byte by
     * setPage.
     */
    private byte page;
    /**
     * Time the first action of the current batch was queued. update sends the batch 2000 ms after
     * this.
     */
    private long lastMessageTime;
    /**
     * Absolute plot indexes that already have a queued action. invoke case 6 ignores a marked
     * plot, and render draws an animated emote over it. enter and clearMarks reset every entry.
     */
    public boolean[] marked = new boolean[64];

    // -------------------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------------------
    private void advanceAction() {
        // Uses one unit of the selected inventory item after a seed or item action in state 9.
        // With a count of 1 the item is removed, then the inventory is shown again if other items
        // remain, or else the toolbar returns. Larger counts just drop by one, so the mode stays
        // active for the next plot.
        InventoryMenu mgr = gameState.inventory;
        int count = mgr.getSelectedCount();
        if (count == 1) {
            mgr.removeItem(mgr.selected);
            if (!mgr.isEmpty()) {
                showScreen(mgr);
            } else {
                showBottomMenu();
            }
        } else {
            mgr.setCount(mgr.selected, count - 1);
        }
    }
    /**
     * Price and level requirement come from primaryItem, the own player's data.
     */
    public final void showBuyDialog() {
        Dialog dialog = new TextPanel(TITLE_BUY_PLACE + MSG_COND_PRICE + gameState.primaryItem.plotPrice + "\n" + MSG_COND_LEVEL + gameState.primaryItem.plotLevel, null, null, null, 0);
        // Buy goes to a LogoutHandler and Close to a CloseActionHandler; both are given this
        // screen and the dialog.
        dialog.primaryButton = new MenuItem(TITLE_BUY_BTN, new LogoutHandler(this, dialog));
        dialog.closeButton = new MenuItem(TITLE_CLOSE, new CloseActionHandler(this, dialog));
        dialog.show(false);
    }
    /**
     * List opened by homeMenu (id 1) on another player's farm. Ids 7, 8 and 9 are handled in
     * invoke, and the exit button is reused as the fourth entry.
     */
    private void showGiftMenu() {
        MenuItem[] items = new MenuItem[4];
        items[0] = new MenuItem(7, GROUP_FRIEND_MENU, this);
        items[1] = new MenuItem(8, GROUP_FRIENDS, this);
        items[2] = new MenuItem(9, GROUP_RANK_MENU, this);
        items[3] = exitButton;
        Vector menu = new Vector();
        for(int i = 0; i < items.length; i++)menu.addElement(items[i]);
        showList(menu, 0);
    }
    /**
     * Advances animations, sends queued actions and updates the plot timers.
     */
    public final void update() {
        // Runs the base-class update first, then advances this screen's timers from a single
        // timestamp.
        super.update();
        now = System.currentTimeMillis();
        renderer.tick(now);
        // The emote frame steps through 0..5, one step per update that comes more than 100 ms
        // after the last step.
        if (now - lastFrameTime > 100) {
            frame = (frame + 1)%6;
            lastFrameTime = now;
        }
        // queued actions are sent in one batch two seconds after the first one
        if (now - lastMessageTime >= 2000 && !pendingActions.isEmpty()) {
            // The returned instance is unused; sendItems is called statically with the whole
            // queue.
            NetSender.getInstance();
            NetSender.sendItems(pendingActions);
            // Emptying the queue lets the next addAction restart the two-second window. Example:
            // actions at t=0 and t=1500 are both sent by the first update at or after t=2000.
            pendingActions.removeAllElements();
        }
        // invoke case 6 sets this to 3, so the alternate cursor image shows for three updates
        // after each press.
        if (flashTimer > 0) flashTimer--;
        // The farm may not be loaded yet; no plot timers are updated until it is.
        if (gameState.farm != null) {
            for (int i = 0; i < gameState.farm.count; i++) {
                if (!gameState.farm.filled[i])continue;
                TimedTask plot = gameState.farm.cell(i);
                // Plots with level 0 have no timer; isReady always treats them as ready.
                if (plot.level == 0)continue;
                byte hours = plot.hours;
                byte minutes = plot.minutes;
                // updateProgress is skipped only when the timer reads exactly 0 hours 1 minute.
                if (hours != 0 || minutes != 1)plot.updateProgress();
            }
        }
    }
    /**
     * Time of the last emote frame step.
     */
    private long lastFrameTime;
    private int frame = 0;
    /**
     * GridCell entries built by addAction, waiting for update to send them.
     */
    private Vector pendingActions = new Vector();
    /** Action cursor images, indexed by state. */
    private Image[]     cropImages     = new Image[10];
    /** Action cursor images while flashing. */
    private Image[]     cropImagesAlt  = new Image[10];
    /**
     * Item sprite used in state 9. invoke reads its kind to choose between seeding and item use,
     * and its imageIndex as the queued drop value. initTradeState copies its image into the cursor
     * arrays.
     */
    public ImageSprite game;
    /**
     * Player info drawn on the card during the last render. invoke case 7 hands this same object
     * to ItemUseHandler.
     */
    private PlayerInfo2 currentMessage;

    /**
     * Baseline of the toolbar: screen height minus the menu bar height minus 5, set in enter.
     */
    private int bottomY;
    /**
     * Horizontal offset from originX to the first plot column, not the width of a plot; plot size
     * comes from cellImage. loadImages sets it to 80 for landscape screens and 40 otherwise.
     */
    private static int cellWidth;
    /**
     * Vertical offset from originY to the first plot row: 76 for landscape screens and 118
     * otherwise.
     */
    private static int cellHeightOffset;

    private Image fenceImage;

    private Image titleImage;

    /**
     * Timestamp of the current update.
     */
    private long          now;
    /**
     * Draws the player card and the page arrows, and is ticked on every update.
     */
    public Blinker renderer;

    /**
     * Tool images used by the last drawToolbar call.
     */
    private Image[] currentTools;

    /**
     * Shared game state. It holds the farm, the inventory, the player data and the other screens
     * this one opens.
     */
    FarmController gameState;
    /**
     * Creates the farm screen
     * @param gameState shared game state
     */
    public FarmScreen(FarmController gameState) {
        // The landscape check below picks the alternate background and grid offsets in loadImages.
        super(true);
        this.gameState = gameState;
        smallScreen = MainCanvas.screenWidth > MainCanvas.screenHeight;
        renderer = new Blinker();
    }

    /**
     * First absolute plot index of the current page. Example: with pageSize 16, page 1 starts at
     * 16.
     */
    private int rowOffset() {
        return page * gameState.farm.pageSize;
    }
    /**
     * Exclusive end of the page's filled range, min(count, start + pageSize). Example: count 20,
     * start 16 and pageSize 16 give 20, so slots 20..31 are drawn as empty.
     */
    private int clampRange(int page) {
        return gameState.farm.count<=page + gameState.farm.pageSize?gameState.farm.count:page + gameState.farm.pageSize;
    }

    /**
     * True when the screen is wider than it is tall.
     */
    private boolean smallScreen;
    /**
     * Loads screen images. Called on {@link #enter()}.
     */
    private synchronized void loadImages() {
        ImageLoader.setBasePath(Resources.basePath);
        if (smallScreen) {
            background = ImageLoader.loadImage(6);
            // These override the static defaults that cinitclone sets.
            cellWidth = 80;
            cellHeightOffset = 76;
        } else {
            background = ImageLoader.loadImage(5);
            cellWidth = 40;
            cellHeightOffset = 118;
        }
        fenceImage = ImageLoader.loadImage(9);
        coinIcon = ImageLoader.loadImage(47);
        dropIcon = ImageLoader.loadImage(46);
        cellImage = ImageLoader.loadImage(11);
        emptyCellImage = ImageLoader.loadImage(12);
        overlayImage = ImageLoader.loadImage(10);
        selectedCellImage = ImageLoader.loadImage(13);
        deadCellImage = ImageLoader.loadImage(14);
        titleImage = ImageLoader.loadImage(36);
        Image actionDig = ImageLoader.loadImage(41);
        Image actionFeed = ImageLoader.loadImage(45);
        Image actionWater = ImageLoader.loadImage(43);
        Image actionLeaf = ImageLoader.loadImage(44);
        Image actionPestSpray = ImageLoader.loadImage(40);
        Image actionHerbSpray = ImageLoader.loadImage(39);
        Image actionSkull = ImageLoader.loadImage(38);
        Image actionPurchase = ImageLoader.loadImage(37);
        Image actionSow = ImageLoader.loadImage(42);
        toolImages[0] = actionDig;
        toolImages[1] = actionFeed;
        toolImages[2] = actionWater;
        toolImages[3] = actionLeaf;
        toolImages[4] = actionPestSpray;
        toolImages[5] = actionHerbSpray;
        altToolImages[0] = actionSkull;
        altToolImages[1] = actionPurchase;
        altToolImages[2] = actionWater;
        altToolImages[3] = actionLeaf;
        altToolImages[4] = actionSow;
        cropImages = new Image[10];
        cropImages[0] =               null;
        cropImages[1] =          ImageLoader.loadImage(23);
        cropImages[2] =       ImageLoader.loadImage(21);
        cropImages[3] =      ImageLoader.loadImage(27);
        cropImages[4] =         ImageLoader.loadImage(25);
        cropImages[5] =         ImageLoader.loadImage(19);
        cropImages[6] =         ImageLoader.loadImage(17);
        cropImages[7] =      ImageLoader.loadImage(15);
        cropImages[8] =         cropImages[5];
        cropImagesAlt = new Image[10];
        cropImagesAlt[0] =               null;
        cropImagesAlt[1] =          ImageLoader.loadImage(24);
        cropImagesAlt[2] =       ImageLoader.loadImage(22);
        cropImagesAlt[3] =      ImageLoader.loadImage(28);
        cropImagesAlt[4] =         ImageLoader.loadImage(26);
        cropImagesAlt[5] =         ImageLoader.loadImage(20);
        cropImagesAlt[6] =         ImageLoader.loadImage(18);
        cropImagesAlt[7] =      ImageLoader.loadImage(16);
        cropImagesAlt[8] =         cropImagesAlt[5];
    }

    /**
     * Ids 0..6 match the invoke cases. This must run before resetSelection, showBottomMenu,
     * initTradeState and the menu-switching methods, which install these objects.
     */
    public final void createMenus() {
        mainMenu = new MenuItem(0, TITLE_MAIN, this);
        homeMenu = new MenuItem(1, TITLE_MAIN, this);
        backButton = new MenuItem(2, TITLE_OTHER, this);
        exitButton = new MenuItem(3, TITLE_EXIT, this);
        emptyButton = new MenuItem(4, "", this);
        cancelButton = new MenuItem(5, "Thôi", this);
        blankButton = new MenuItem(6, "", this);
    }

    /**
     * Enters item-use mode (state 9) with the blank and cancel soft keys. It needs game set and
     * the cursor arrays already loaded, and render reads the cursor image's width in this state.
     */
    public final void initTradeState() {
        state = 9;
        leftHandler = blankButton;
        rightHandler = cancelButton;
        cropImages[state] = game.getImage();
        cropImagesAlt[state] = game.getImage();
    }

    /**
     * Puts the cursor on slot 0, leaves the toolbar and shows the main menu with only the exit
     * key.
     */
    public final void resetSelection() {
        menuIndex = 0;
        cellIndex = 0;
        state = STATE_SELECTING;
        currentMenu = mainMenu;
        leftHandler = null;
        rightHandler = exitButton;
    }

    public final void enter() {
        loadImages();
        // Leaves 5 px plus the menu bar height below the toolbar.
        bottomY = MainCanvas.screenHeight - 5 - Layout.menuHeight;
        // When the background is taller than the screen, four plot rows are centred between y=37
        // and bottomY. cellHeightOffset is then subtracted so that originY + cellHeightOffset
        // lands on that row.
        if (background.getHeight() > MainCanvas.screenHeight) {
            originY = 37 + (bottomY - 37 - 4 * cellImage.getHeight()) / 2 - cellHeightOffset;
        } else {
            // The shift binds after the subtraction, so this is (screenHeight - height) / 2.
            // Example: a 300 px background on a 320 px screen gives originY 10.
            originY = MainCanvas.screenHeight - background.getHeight()>>1;
        }
        // The screen always opens on the toolbar, on page 0, with no plot marked.
        showBottomMenu();
        page = 0;
        Resources.dataTableAlt.stringWidth("Cấp: ");
        originX = MainCanvas.screenWidth - background.getWidth()>>1;
        for(int i = 0; i < marked.length; i++)marked[i] = false;
    }
    /**
     * Frees all resources on exit
     */
    public final void releaseResources() {
        background = null;
        fenceImage = null;
        coinIcon = null;
        dropIcon = null;
        cellImage = null;
        emptyCellImage = null;
        overlayImage = null;
        selectedCellImage = null;
        deadCellImage = null;
        titleImage = null;
        toolImages[0] = null;
        toolImages[1] =null;
        toolImages[2] = null;
        toolImages[3] = null;
        toolImages[4] = null;
        toolImages[5] = null;
        altToolImages[0] = null;
        altToolImages[1] =null;
        altToolImages[2] =null;
        altToolImages[3] = null;
        altToolImages[4] =null;
        cropImages[0] =               null;
        cropImages[1] =          null;
        cropImages[2] =       null;
        cropImages[3] =      null;
        cropImages[4] =         null;
        cropImages[5] =         null;
        cropImages[6] =         null;
        cropImages[7] =      null;
        cropImages[8] =         null;
        cropImagesAlt[0] =               null;
        cropImagesAlt[1] =          null;
        cropImagesAlt[2] =       null;
        cropImagesAlt[3] =      null;
        cropImagesAlt[4] =         null;
        cropImagesAlt[5] =         null;
        cropImagesAlt[6] =         null;
        cropImagesAlt[7] =      null;
        cropImagesAlt[8] =         null;
        Resources.clearCache();
        Resources.clearPlantCaches();
    }
    /**
     * Draws the farm page, the info popup of the plot under the cursor,
     * the plot messages and either the toolbar or the action cursor.
     */
    public final void render() {
        // Clears the whole screen to black first, so areas the background does not cover stay
        // black.
        Graphics g = MainCanvas.screenGraphics;
        g.setColor(0x000000);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        if (background != null) g.drawImage(background, this.originX, this.originY, 0);
        // The card shows the own player's data on the own farm and the visited player's data
        // elsewhere.
        currentMessage = gameState.farm.isOwn?gameState.primaryItem:gameState.altItem;
        if (currentMessage != null)
            renderer.drawCard(g, currentMessage, 20, 0);
        // Top-left corner of the grid. The plot size is the size of the frame image.
        int plotLeft = cellWidth + this.originX;
        int plotTop = cellHeightOffset + this.originY;
        int plotWidth = cellImage.getWidth();
        int plotHeight = cellImage.getHeight();
        // This local shadows the page field and holds the page's first absolute plot index.
        int page = rowOffset();
        int right = clampRange(page);
        for (int i = page; i < right; i++) {
            // A slot's local index gives column index % 4 and row index / 4. Example: local slot 6
            // is column 2, row 1.
            int x = plotLeft + (i - page) % 4 * plotWidth;
            int y = plotTop + (i - page) / 4 * plotHeight;
            // Plots within count that are not filled use the unavailable frame.
            if (!gameState.farm.filled[i]) {
                g.drawImage(emptyCellImage, x, y, 0);
            } else {
                TimedTask plot = gameState.farm.cell(i);
                // A plot still growing gets the normal frame, or the dead-cell frame for plants 56
                // and 57; a ready plot gets the selected frame.
                if (!isReady(plot)) {
                    if (plot.plantId != 56 && plot.plantId != 57) {
                        g.drawImage(cellImage, x, y, 0);
                    } else {
                        g.drawImage(deadCellImage, x, y, 0);
                    }
                } else {
                    g.drawImage(selectedCellImage, x, y, 0);
                }
                if (plot.wilted != 0) {
                    g.drawImage(overlayImage, x, y, 0);
                }
                if (plot.plantId != 0) {
                    Image plantImage = null;
                    // Negative plant ids draw Resources.background and stage 0 draws
                    // Resources.frame. Stages 1..5 use the plant's own image, and any other stage
                    // falls back to a grey square.
                    if (plot.plantId < 0) {
                        plantImage = Resources.background;
                    } else {
                        switch (plot.stage) {
                            case 0:
                                plantImage = Resources.frame;
                                break;
                            case 1: case 2: case 3: case 4: case 5:
                                plantImage = Resources.getPlantImage(plot.plantId, plot.stage);
                                break;
                            default:
                                break;
                        }
                    }
                    if (plantImage != null) {
                        // The plant is anchored bottom-centre, 3 px above the bottom of the plot.
                        g.drawImage(plantImage, x+(plotWidth>>1), y + plotHeight - 3, Graphics.HCENTER|Graphics.BOTTOM);
                        BitmapFont smallFont = Resources.dataTableFourth;
                        // Pest count sits at the bottom-left with coinIcon, weed count at the
                        // bottom-right with dropIcon 6 px in from the edge. Zero counts draw
                        // nothing.
                        if (plot.pestCount > 0) {
                            g.drawImage(coinIcon, x, y + plotHeight, Graphics.BOTTOM|Graphics.LEFT);
                            smallFont.drawString(g, Integer.toString(plot.pestCount), x + coinIcon.getWidth(), y + plotHeight - smallFont.getHeight(), Graphics.TOP|Graphics.LEFT);
                        }
                        if (plot.weedCount > 0) {
                            g.drawImage(dropIcon, x + plotWidth - 6 - dropIcon.getWidth(), y + plotHeight, Graphics.BOTTOM|Graphics.LEFT);
                            smallFont.drawString(g, Integer.toString(plot.weedCount), x + plotWidth - 6, y + plotHeight - smallFont.getHeight(), Graphics.TOP|Graphics.LEFT);
                        }
                    } else {
                        g.setColor(128,128,128);
                        g.fillRect(x, y, 10, 10);
                    }
                }
                // Marked plots get the animated emote half a line above the plot, stepped by
                // frame.
                if (marked[i]) {
                    int textShift = Fonts.font.lineHeight;
                    Fonts.font.drawEmote(MainCanvas.screenGraphics, frame, x+(plotWidth>>1), y - (textShift>>1), 0, Graphics.TOP|Graphics.HCENTER);
                }
            }
        }
        // remaining slots of the page; on the own farm the first one offers a new plot
        for (int i = right; i < page + gameState.farm.pageSize; i++) {
            int x = plotLeft + (i - page) % 4 * plotWidth;
            int y = plotTop + (i - page) / 4 * plotHeight;
            g.drawImage(emptyCellImage, x, y, 0);
            // Index count is the first slot past the last plot. On the own farm it gets the fence,
            // and invoke case 6 treats a press there as buying a plot.
            if (i == gameState.farm.count && gameState.farm.isOwn) {
                g.drawImage(fenceImage, x, y, 0);
            }
        }
        // Page arrows appear only when setPage can move that way.
        if (hasPrevPage()) {
            renderer.drawPointer(2, MainCanvas.statusY, 0, g);
        }
        if (hasNextPage()) {
            renderer.drawPointer(MainCanvas.screenWidth - 2, MainCanvas.statusY, 1, g);
        }
        // The info popup shows only in action states 1..9 other than 3. It is drawn only for the
        // plot under the cursor that has a positive plant id and no message currently shown in its
        // slot.
        if (state > 0 && state <= 9 && state != 3) {
            for (int i = page; i < right; i++) {
                if (messageTimes[i - page] != -1) continue;
                int x = plotLeft + (i - page) % 4 * plotWidth;
                int y = plotTop + (i - page) / 4 * plotHeight;
                TimedTask plot = gameState.farm.cell(i);
                if (cellIndex == i - page && plot.plantId > 0) {
                    // Harvest popup. Its width is a sample string's width plus 6, plus 32 for the
                    // icon column. Its height is two lines plus 9, plus one line and 3 px for each
                    // nonzero theft count.
                    if(plot.stage == 5){
                        BitmapFont font = Resources.dataTableMain;
                        int fontHeight = font.getHeight();
                        int leftPlot = font.stringWidth("00:00 den khi thu hoach") + 6 + 32;
                        int messageHeight = (fontHeight << 1) + 9;
                        TimedTask info = gameState.farm.cell(i);
                        if (info.mixTotal > 0) {
                            messageHeight+=fontHeight + 3;
                        }
                        if (info.myMix > 0) {
                            messageHeight+=fontHeight + 3;
                        }
                        // The popup is centred over the plot with a 10 px gap above it, then
                        // clamped onto the screen. Example: x = -10 becomes 0.
                        x += (selectedCellImage.getWidth() - leftPlot)>>1;
                        y -= messageHeight + 10;
                        if (x < 0) x = 0;
                        if (x + leftPlot > MainCanvas.screenWidth) x = MainCanvas.screenWidth - leftPlot;
                        if (y < 0) y = 0;
                        if (y + messageHeight > MainCanvas.screenHeight) y = MainCanvas.screenHeight - messageHeight;
                        Widgets.drawFramed(x, y, leftPlot, messageHeight, g);
                        Image icon = Resources.getIcon(info.plantId);
                        // The 30 px icon box is centred vertically in the popup.
                        int iconY = y + ((messageHeight - 30)>>1);
                        if (icon != null) {
                            g.setColor(0xffffff);
                            Widgets.drawFilledBox(x+3, iconY, 30, 30, g);
                            g.drawImage(icon, x+3, iconY, 0);
                        } else {
                            g.setColor(128,128,128);
                            g.fillRect(x+5, iconY+2, 10, 10);
                        }
                        int textWidth = leftPlot - 32;
                        x+=32;
                        y+=3;
                        font.drawString(g, "Sản lượng: " + info.yield, x + (textWidth>>1), y, Graphics.TOP|Graphics.HCENTER);
                        y+=font.getHeight() + 3;
                        if(info.mixTotal > 0) {
                            font.drawString(g, "Bị trộm tổng cộng: " + info.mixTotal, x + (textWidth>>1), y, Graphics.TOP|Graphics.HCENTER);
                            y+=font.getHeight() + 3;
                        }
                        if(info.myMix > 0) {
                            font.drawString(g, "(Tôi trộm: " + info.myMix + ")", x + (textWidth>>1), y, Graphics.TOP|Graphics.HCENTER);
                            y+=font.getHeight() + 3;
                        }
                        // Shows the number of the coming harvest, one more than the harvests done.
                        font.drawString(g, "Thu hoạch lần " + (info.harvests + 1), x + (textWidth>>1), y, Graphics.TOP|Graphics.HCENTER);
                    } else {
                        TimedTask info = gameState.farm.cell(i);
                        BitmapFont font = Resources.dataTableMain;
                        int fontHeight = font.getHeight();
                        int leftPlot = font.stringWidth("00:00 den khi thu hoach") + 6 + 32;
                        // Growth popup: three text lines plus 16 px, holding the two bars, the
                        // time line and the vitality label.
                        int messageHeight = fontHeight * 3 + 12 + 4;
                        x += (selectedCellImage.getWidth() - leftPlot)>>1;
                        y -= messageHeight + 10;
                        if (x < 0) x = 0;
                        if (x + leftPlot > MainCanvas.screenWidth) x = MainCanvas.screenWidth - leftPlot;
                        if (y < 0) y = 0;
                        if (y + messageHeight > MainCanvas.screenHeight) y = MainCanvas.screenHeight - messageHeight;
                        Widgets.drawFramed(x, y, leftPlot, messageHeight, g);
                        Image icon = Resources.getIcon(info.plantId);
                        int iconY = y + ((messageHeight - 30)>>1);
                        if (icon != null) {
                            g.setColor(0xffffff);
                            g.drawImage(icon, x+3, iconY, 0);
                        } else {
                            g.setColor(128,128,128);
                            g.fillRect(x+5, iconY+2, 10, 10);
                        }
                        int textWidth = leftPlot - 32;
                        x+=32;
                        y+=4;
                        // Each bar is half the text column minus 3 px, centred in the column.
                        int barWidth = (textWidth - 6) >> 1;
                        // growth progress bar
                        g.setColor(0x583825);
                        g.fillRect(x + ((textWidth - barWidth) >> 1), y, barWidth, fontHeight>>1);
                        // The fill scales progress from 0..100 to the bar's inner width. Example:
                        // barWidth 50 and progress 40 give 40 * 48 / 100 = 19 px.
                        int fillWidth = info.progress * (barWidth - 2) / 100;
                        g.setColor(0x5fc0de);
                        g.fillRect(x + ((textWidth - barWidth) >> 1) + 1, y+1, fillWidth, (fontHeight>>1)-2);
                        y+=(fontHeight>>1)+3;
                        String s;
                        // At stage 4 the next step is harvest, otherwise the next stage number.
                        // Minutes are not zero-padded, so 1 h 5 min shows as 1:5.
                        if (info.stage == 4) {
                            s = info.hours + ":" + info.minutes + " đến khi thu hoạch";
                        } else {
                            s = info.hours + ":" + info.minutes + " đến giai đoạn " + (info.stage+1);
                        }
                        font.drawString(g, s, x + (textWidth>>1), y, Graphics.TOP|Graphics.HCENTER);
                        y+= fontHeight + 3;
                        // vitality bar
                        g.setColor(0x583825);
                        g.fillRect(x + ((textWidth - barWidth) >> 1), y, barWidth, fontHeight>>1);
                        // Vitality uses the same 0..100 scaling as progress.
                        fillWidth = info.vitality * (barWidth - 2) / 100;
                        g.setColor(0x91be34);
                        g.fillRect(x + ((textWidth - barWidth) >> 1) + 1, y+1, fillWidth, (fontHeight>>1)-2);
                        font.drawString(g, "Sức sống " + info.vitality + "/100", x + (textWidth>>1), y + ((fontHeight>>1) + 3), Graphics.TOP|Graphics.HCENTER);
                    }
                }
            }
        }
        // Messages are drawn after the popups, so they cover them.
        drawMessages(page, right, plotLeft, plotWidth, plotTop, plotHeight, g);
        // State 3 draws neither toolbar nor cursor. Action states draw the cursor centred on the
        // selected slot, using the alternate image while flashTimer is above zero.
        switch (state) {
            case 3:
                return;
            case STATE_TOOLBAR:
                drawToolbar(g);
                return;
            default:
                if (state != STATE_SELECTING) {
                    int x = plotLeft + (cellIndex%4) * plotWidth + (plotWidth>>1);
                    int y = plotTop + (cellIndex/4) * plotHeight + (plotHeight>>1);
                    Image cropImage;
                    if (flashTimer > 0) cropImage = cropImagesAlt[state];
                    else cropImage = cropImages[state];
                    if (cropImage != null) g.drawImage(cropImage, x, y, Graphics.VCENTER|Graphics.HCENTER);
                    // In state 9 the count of the selected item is drawn beside the cursor. This
                    // dereferences the cursor image, which initTradeState must have set.
                    if (state == 9 && !gameState.inventory.isEmpty()) {
                        int itemId = gameState.inventory.selected;
                        int count = gameState.inventory.getCount(itemId);
                        Resources.dataTableFourth.drawString(g, Integer.toString(count), x + cropImage.getWidth(), y, Graphics.VCENTER|Graphics.HCENTER);
                    }
                }
                return;
        }
    }
    /**
     * False on page 0.
     */
    private boolean hasPrevPage() {
        return this.page <= 0?false:true;
    }
    /**
     * The last page is 2. A next page exists once count reaches its first index, so the buy slot
     * can open a page of its own. Example: pageSize 16, page 0 and count 16 give true, and page 1
     * shows only empty slots with the fence at index 16.
     */
    private boolean hasNextPage() {
        if (this.page >= 2) return false;
        int left = rowOffset() + gameState.farm.pageSize;
        return gameState.farm.count >= left?true:false;
    }

    /**
     * Level is compared with the whole seconds elapsed since startTime, and the remainder is
     * divided by 60. The plot counts as ready once fewer than 60 seconds remain. Example: level
     * 300 with 250 s elapsed gives 50 / 60 = 0, so it is ready.
     */
    private boolean isReady(TimedTask task) {
        if (task.level != 0)
            return (task.level - (System.currentTimeMillis() - task.startTime) / 1000) / 60 > 0 ? false : true;
        return true;
    }

    /**
     * Each tool image is a strip of 36x32 frames: x 0 is normal and x 36 is highlighted. Screens
     * at least 200 px wide show every entry in one centred row. Narrower screens show five entries
     * centred on the selection.
     */
    private void drawToolbar(Graphics g) {
        int centerX = MainCanvas.screenWidth>>1;
        int y = bottomY;
        g.drawImage(titleImage, centerX, y, Graphics.BOTTOM|Graphics.HCENTER);
        y -= 2;
        int len;
        if (gameState.farm.isOwn) {
            currentTools = toolImages;
            len = 6;
        } else {
            currentTools = altToolImages;
            len = 5;
        }
        int x = (MainCanvas.screenWidth - len*36)>>1;
        if(MainCanvas.screenWidth >= 200) {
            for(int i = 0; i < len; i++,x+=36)g.drawRegion(currentTools[i], (i == menuIndex?36:0),0,36,32,0, x, y, Graphics.BOTTOM|Graphics.LEFT);
            return;
        }
        // narrow screens show five entries around the selection
        x = (MainCanvas.screenWidth - 180)>>1;
        for(int i = menuIndex-2; i <= menuIndex+2; i++) {
            // Indexes wrap both ways. Example: six tools with menuIndex 0 give entries 4, 5, 0, 1,
            // 2.
            int index = i < 0 ? len + i : i % len;
            g.drawRegion(currentTools[index], (i == menuIndex?36:0),0,36,32,0, x, y, Graphics.BOTTOM|Graphics.LEFT);
            x += 36;
        }
    }
    /**
     * Moves the toolbar selection or the plot cursor; moving past the
     * row ends changes the page when one is available.
     * @param type event type, 1 for a key press
     * @param value key code
     * @return true if the key was used
     */
    public final boolean handleKey(int type, int value) {
        // The base class gets the key first, and a consumed key stops here.
        if (super.handleKey(type, value)) return true;
        // The cases fall through on purpose. A key press (type 1) in the plain cursor state is
        // refused. On the toolbar, keys -4 and -3 move the selection with wrap and other keys are
        // refused. In action states the keys move the plot cursor. Any other event type reaches
        // the break and returns false.
        switch(state) {
            case STATE_SELECTING:
                if (type == 1) return false;
            case STATE_TOOLBAR:
                if (type == 1) {
                    int count = gameState.farm.isOwn?6:5;
                    switch(value) {
                        case -4:
                            menuIndex = (menuIndex + 1) % count;
                            return true;
                        case -3:
                            menuIndex--;
                            if (menuIndex < 0) menuIndex = count - 1;
                            return true;
                        default:
                            return false;
                    }
                }
            case 0: case 1: case 2: case 4: case 5: case 6: case 7: case 8: case 9:
                if (type == 1) {
                    switch(value) {
                        case -4:
                            // At a row end the cursor keeps its column and the page changes if
                            // possible. Example: slot 7 with key -4 stays 7 on the next page.
                            if(cellIndex % 4 != 3) {
                                cellIndex++;
                            } else if(hasNextPage())setPage(page+1);
                            return true;
                        case -3:
                            if(cellIndex % 4 != 0) {
                                cellIndex--;
                            } else if(hasPrevPage())setPage(page-1);
                            return true;
                        case -2:
                            // Down wraps within 16 slots. Example: slot 13 becomes (13 + 4) % 16 =
                            // 1.
                            if(state != STATE_SELECTING && state != STATE_TOOLBAR)cellIndex = (cellIndex + 4)%16;
                            return true;
                        case -1:
                            // Up wraps the same way. Example: slot 2 becomes 14.
                            if (cellIndex < 4) cellIndex = 16 + cellIndex - 4;
                            else cellIndex -= 4;
                            return true;
                        default:
                            return false;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    public final void clearMarks() {
        for(int i = 0; i < marked.length; i++)marked[i] = false;
    }

    /**
     * Forwards arg1 as the plot index and arg3 as the value, with action byte 93 and drop value
     * -1.
     */
    static void queueAction(FarmScreen screen, int arg1, byte arg2, int arg3, int arg4) {
        screen.addAction(arg1, (byte)93, arg3, -1);
    }
    /**
     * cellIndex is an absolute plot index here and shadows the cursor field. Starting the timer
     * only on an empty queue makes update send the batch two seconds after its first action.
     */
    private void addAction(int cellIndex, byte action, int value, int dropValue) {
        marked[cellIndex] = true;
        if(pendingActions.isEmpty())lastMessageTime = System.currentTimeMillis();
        pendingActions.addElement(new GridCell(action,value,dropValue));
    }

    /**
     * Switches to the toolbar. The right key exits on the own farm or goes back elsewhere, and the
     * left key (id 4) picks the highlighted tool.
     */
    public final void showBottomMenu() {
        state = STATE_TOOLBAR;
        if(gameState.farm.isOwn)rightHandler = exitButton;
        else rightHandler = backButton;
        leftHandler = emptyButton;
    }

    /**
     * The cursor slot is kept. A started SlidingBars is put at the front of screenStack for the
     * page change.
     */
    private void setPage(int page) {
        this.page = (byte)page;
        SlidingBars transitionScreen = new SlidingBars();
        transitionScreen.start();
        this.screenStack.insertElementAt(transitionScreen, 0);
    }

    /**
     * Menu key for another player's farm, with back on the right.
     */
    public final void showFarmMenu() {
        currentMenu = homeMenu;
        rightHandler = backButton;
    }

    /**
     * Menu key for the own farm, with exit on the right.
     */
    public final void showHomeMenu() {
        currentMenu = mainMenu;
        rightHandler = exitButton;
    }
    /**
     * Per-slot time when the message was set, indexed by local slot 0..15; -1 means none.
     */
    private static long[] messageTimes;
    /**
     * Wrapped lines of each slot's message.
     */
    private static String[][] messageLines;

    static {
        Static.regClass(14);
        cinitclone();
    }

    /**
     * Messages for plots outside the current page are dropped; the rest are stored by local slot
     * with the current time.
     */
    private void setMessageLines(byte index, String[] lines) {
        int page = rowOffset();
        if (index < page) return;
        if (index >= clampRange(page)) return;
        messageTimes[index - page] = System.currentTimeMillis();
        messageLines[index - page] = lines;
    }

    /**
     * Text wider than half the screen minus 4 px is wrapped to that width; shorter text stays one
     * line.
     */
    public final void showMessage(byte index, String message) {
        int maxWidth = MainCanvas.screenWidth / 2 - 4;
        BitmapFont font = Resources.dataTableAlt;
        if (font.stringWidth(message) > maxWidth) {
            setMessageLines(index, font.wrapText(message, maxWidth));
        } else {
            setMessageLines(index, new String[] {message});
        }
    }
    private static void drawMessages(int pageStart, int pageEnd, int x0, int cellW, int y0, int cellH, Graphics g) {
        for (int i = pageStart; i < pageEnd; i++) {
            if (messageTimes[i - pageStart] == -1) continue;
            int x = x0 + (i - pageStart) % 4 * cellW;
            int y = y0 + (i - pageStart) / 4 * cellH;
            String[] lines = messageLines[i - pageStart];
            int maxW = 0;
            int width;
            for (int line = 0; line < lines.length; line++) if ((width = Resources.dataTableAlt.stringWidth(lines[line])) > maxW) maxW = width;
            maxW+=4;
            int lineHeight = Resources.dataTableAlt.getHeight();
            int msgHeight = lineHeight*lines.length + 4;
            Widgets.drawTooltip(g, x+(cellW>>1), y, maxW, msgHeight, 10);
            for (int line = 0; line < lines.length; line++) Resources.dataTableAlt.drawString(g, lines[line], x+(cellW>>1), y-10 - msgHeight + lineHeight * line, Graphics.TOP|Graphics.HCENTER);
            // a message stays for four seconds
            if (System.currentTimeMillis() - messageTimes[i - pageStart] >= 4000) messageTimes[i - pageStart] = -1;
        }
    }
    /**
     * Builds the static state. messageTimes starts at -1 so no slot shows a message.
     */
    public static void cinitclone() {
        orderIndexes = new int[] {1, 0, 2, 4, 5, 3};
        alternateOrder = new int[] {6, 7, 2, 4, 8, 3};
        cellWidth = 40;
        cellHeightOffset = 118;
        messageTimes = new long[16];
        messageLines = new String[16][];
        for (int i = 0; i < messageTimes.length; i++) messageTimes[i] = -1;
    }
    /**
     * Drops the static state. render and showMessage read these arrays, so cinitclone must run
     * again before the screen is used.
     */
    public static void clears() {
        orderIndexes = null;
        alternateOrder = null;
        cellWidth = 0;
        cellHeightOffset = 0;
        messageTimes = null;
        messageLines = null;
    }

    /**
     * Reuses or creates the harvest screen and resets it. A page already in PageStore is shown at
     * once. Otherwise the page is requested, the wait screen is shown and dirty is set.
     */
    public final void openShop() {
        if (gameState.harvestScreen == null) {
            gameState.harvestScreen = new HarvestScreen(gameState);
        }
        gameState.harvestScreen.reset();
        if (PageStore.isLoaded(gameState.harvestScreen.pageId)) {
            gameState.harvestScreen.setItems(PageStore.getPage(gameState.harvestScreen.pageId));
            showScreen(gameState.harvestScreen);
            return;
        }
        NetSender.getInstance();
        NetSender.requestPage(gameState.harvestScreen.pageId);
        showScreen(gameState.harvestScreen.ensureWaitScreen());
        gameState.harvestScreen.dirty = true;
    }

    /**
     * Ranking choices; ids 14 and 15 are handled in invoke.
     */
    private void showRankMenu() {
        MenuItem highLevelMenu = new MenuItem(14, GROUP_LV_MENU, this);
        MenuItem highPointsMenu = new MenuItem(15, GROUP_RICH_MENU, this);
        Vector menu = new Vector();
        menu.addElement(highLevelMenu);
        menu.addElement(highPointsMenu);
        showList(menu, 0);
    }

    /**
     * Friend choices; ids 16 and 17 are handled in invoke.
     */
    private void showFriendMenu() {
        MenuItem friendMenu = new MenuItem(16, GROUP_MANAGE_FRIENDS, this);
        MenuItem favorMenu = new MenuItem(17, GROUP_FRIEND_MENU, this);
        Vector menu = new Vector();
        menu.addElement(friendMenu);
        menu.addElement(favorMenu);
        showList(menu, 0);
    }

    /**
     * Handles menu and dialog commands by item id.
     * @param obj array whose first element is the chosen MenuItem
     */
    public final void invoke(Object obj) {
        // obj must be an Object[] whose first element is the chosen MenuItem; the switch runs on
        // its id.
        MenuItem item = (MenuItem)((Object[])obj)[0];
        switch (item.id) {
            case 0: {
                // Main menu: shop, warehouse, friends and ranking (ids 10..13), followed by exit.
                MenuItem[] items = new MenuItem[5];
                items[0] = new MenuItem(10, GROUP_SHOP, this);
                items[1] = new MenuItem(11, GROUP_WAREHOUSE, this);
                items[2] = new MenuItem(12, GROUP_FRIENDS, this);
                items[3] = new MenuItem(13, GROUP_RANK_MENU, this);
                items[4] = exitButton;
                Vector menu = new Vector();
                for(int i = 0; i < items.length; i++)menu.addElement(items[i]);
                showList(menu, 0);
                return;
            }
            case 1:
                showGiftMenu();
                return;
            case 2: {
                // The dialog is given id 22 and this screen; case 22 below handles an item with
                // that id.
                ConfirmDialog dialog = new ConfirmDialog(TITLE_COMFIRM_BACK, 22, this);
                showScreen(dialog);
                return;
            }
            case 3: {
                // The dialog is given id 33; case 33 below handles an item with that id.
                ConfirmDialog dialog = new ConfirmDialog(TITLE_COMFIRM_EXIT, 33, this);
                showScreen(dialog);
                return;
            }
            // Left key on the toolbar turns the highlighted entry into an action state.
            case 4:
                if(gameState.farm.isOwn) {
                    state = orderIndexes[menuIndex];
                } else {
                    state = alternateOrder[menuIndex];
                }
                // State 0 opens the inventory, or requests it with sendConfig when it is not
                // active. Either way SyncHandler becomes its listener, and the state stays 0,
                // which has no cursor image.
                if(state == 0) {
                    if(gameState.inventory.active) {
                        gameState.inventory.reset();
                        showScreen(gameState.inventory);
                    } else {
                        gameState.closeMenus();
                        NetworkSender.getInstance();
                        NetworkSender.sendConfig();
                    }
                    gameState.inventory.setListener(new SyncHandler(this));
                    return;
                }
                // State 3 sends the start request and shows a waiting panel. The gift screen then
                // gets a ConfirmDialogHandler as its next screen; render draws neither toolbar nor
                // cursor in this state.
                if(state == 3) {
                    NetworkSender.getInstance().sendStart();
                    TextPanel dialog = new TextPanel("Xin chờ giây lát...", null, null, null, 2);
                    dialog.closeButton = new MenuItem(TITLE_CLOSE, new DualCloseHandler(this, dialog));
                    dialog.show(false);
                    if(gameState.giftScreen == null)gameState.giftScreen = new GiftScreen(gameState);
                    gameState.giftScreen.nextScreen = new ConfirmDialogHandler(this, dialog);
                    return;
                }
                // Other states become action modes with the blank (apply) and cancel soft keys.
                leftHandler = blankButton;
                rightHandler = cancelButton;
                return;
            case 5:
                showBottomMenu();
                return;
            case 6: {
                // Absolute index of the first plot on the page.
                int index = page*gameState.farm.pageSize;
                if(gameState.farm.isOwn && this.cellIndex+index == gameState.farm.count) {
                    // the slot after the last plot buys a new one
                    gameState.closeMenus();
                    NetSender.getInstance().sendCancel();
                    return;
                }
                // A plot with a queued action ignores further presses until the marks are cleared.
                // flashTimer is set even when the checks below queue nothing.
                if (!marked[this.cellIndex + index]) {
                    flashTimer = 3;
                    int cellIndex = this.cellIndex + index;
                    TimedTask cell = gameState.farm.cell(this.cellIndex + index);
                    switch (state) {
                        // Own farm only. A living plant asks for confirmation through
                        // ItemPurchaseHandler, while a negative plant id is cleared at once.
                        case 1:
                            if(gameState.farm.isOwn && cell.plantId != 0) {
                                if(cell.plantId > 0) {
                                    ConfirmDialog dialog = new ConfirmDialog(MSG_DESTROY_PLANT, 14, new ItemPurchaseHandler(this, cellIndex, cell));
                                    dialog.show(false);
                                } else addAction(cellIndex, (byte)93, cell.score, -1);
                            }
                            break;
                        case 2:
                            // Works on either farm, but only once isReady holds.
                            if (isReady(cell)) addAction(cellIndex, (byte)94, cell.score, -1);
                            break;
                        case 4:
                            // On the own farm one press removes pests first, and weeds only when
                            // no pests remain.
                            if(gameState.farm.isOwn) {
                                if (cell.plantId > 0) {
                                    if (cell.pestCount > 0) {
                                        addAction(cellIndex, (byte)91, cell.score, -1);
                                    } else if (cell.weedCount > 0) {
                                        addAction(cellIndex, (byte)89, cell.score, -1);
                                    }
                                }
                            } else {
                                // On another farm, pests or weeds count only when their spray
                                // count is zero. A blocked pest check still lets the weed check
                                // run, so the same message may be set twice.
                                if (cell.plantId > 0) {
                                    boolean actionApplied = false;
                                    if (cell.pestCount > 0) {
                                        if (cell.pestSprays == 0) {
                                            addAction(cellIndex, (byte)91, cell.score, -1);
                                            actionApplied = true;
                                        } else showMessage((byte)cellIndex, MSG_OWN_PESTS);
                                    }
                                    if (!actionApplied && cell.weedCount > 0) {
                                        if (cell.weedSprays > 0) {
                                            showMessage((byte)cellIndex, MSG_OWN_PESTS);
                                        } else {
                                            addAction(cellIndex, (byte)89, cell.score, -1);
                                        }
                                    }
                                }
                            }
                            break;
                        case 5:
                            // Own-farm harvest, allowed only at stage 5.
                            if (gameState.farm.isOwn && cell.plantId > 0) {
                                if(cell.stage == 5)addAction(cellIndex, (byte)88, cell.score, -1);
                                else showMessage((byte)cellIndex, MSG_NOT_HARVESTABLE);
                            }
                            break;
                        case 6:
                            // Pests go on another farm only at stages 3..4 and while pestSprays is
                            // below 3. Nothing is queued once pestCount is 3 or more.
                            if (!gameState.farm.isOwn && cell.plantId > 0) {
                                if (cell.stage >= 3 && cell.stage <= 4) {
                                    if (cell.pestSprays >= 3) {
                                        showMessage((byte)cellIndex, MSG_PEST_LIMIT_3);
                                    } else if (cell.pestCount < 3) {
                                        addAction(cellIndex, (byte)92, cell.score, -1);
                                    }
                                } else {
                                    showMessage((byte)cellIndex, MSG_PEST_TYPE_ERROR);
                                }
                            }
                            break;
                        case 7:
                            // Weeds go on another farm below stage 5 and while weedSprays is below
                            // 3. Nothing is queued once weedCount is 3 or more.
                            if (!gameState.farm.isOwn && cell.plantId > 0) {
                                if(cell.stage == 5) {
                                    showMessage((byte)cellIndex, MSG_WEED_TYPE_ERROR);
                                    break;
                                }
                                if(cell.weedSprays >= 3) {
                                    showMessage((byte)cellIndex, MSG_WEED_LIMIT_3);
                                    break;
                                }
                                if (cell.weedCount < 3) addAction(cellIndex, (byte)90, cell.score, -1);
                            }
                            break;
                        case 8:
                            // Stealing needs another farm, stage 5 and no earlier theft by this
                            // player (myMix 0). The plant id is not checked here.
                            if (gameState.farm.isOwn) break;
                            if (cell.stage != 5) {
                                showMessage((byte)cellIndex, MSG_NOT_HARVESTABLE);
                                break;
                            }
                            if (cell.myMix > 0) {
                                showMessage((byte)cellIndex, MSG_STEAL_TWICE);
                                break;
                            }
                            addAction(cellIndex, (byte)87, cell.score, -1);
                            break;
                        case 9:
                            // Own farm only. Sprite kinds 1 and 2 need an empty plot. Kind 3 needs
                            // a growing plant, not wilted and below stage 5. Any other kind does
                            // nothing. Each queued use then takes one unit through advanceAction.
                            if (!gameState.farm.isOwn) break;
                            if (game.kind != 1 && game.kind != 2) {
                                if (game.kind == 3 && cell.plantId > 0 && cell.wilted == 0 && cell.stage < 5) {
                                    addAction(cellIndex, (byte)84, cell.score, game.imageIndex);
                                    advanceAction();
                                }
                                break;
                            }
                            if (cell.plantId != 0) {
                                showMessage((byte)cellIndex, MSG_ALREADY_PLANTED);
                                break;
                            }
                            addAction(cellIndex, (byte)85, cell.score, game.imageIndex);
                            advanceAction();
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 7: {
                // The gift target is the card player from the last render, captured before the
                // inventory opens.
                PlayerInfo2 info = currentMessage;
                if(gameState.inventory.active) {
                    gameState.inventory.reset();
                    showScreen(gameState.inventory);
                } else {
                    gameState.closeMenus();
                    NetworkSender.getInstance();
                    NetworkSender.sendConfig();
                }
                gameState.inventory.setListener(new ItemUseHandler(this, info));
                return;
            }
            case 8:
                showFriendMenu();
                return;
            case 9:
                showRankMenu();
                return;
            case 10:
                openShop();
                return;
            case 11:
                // A new sell screen is made on every visit. Its wait screen is shown and loaded is
                // set before the request goes out.
                gameState.sellScreen = new SellScreen(gameState);
                gameState.sellScreen.getWaitScreen().show(false);
                gameState.sellScreen.loaded = true;
                NetworkSender.getInstance().sendUnlock();
                return;
            case 12:
                showFriendMenu();
                return;
            case 13:
                showRankMenu();
                return;
            case 14:
                // Ranking by level: the request is sent with mode byte 90 and the gift screen is
                // put into mode 2.
                gameState.closeMenus();
                NetworkSender.getInstance().sendMode((byte)90);
                if(gameState.giftScreen == null)gameState.giftScreen = new GiftScreen(gameState);
                gameState.giftScreen.setMode(2);
                return;
            case 15:
                // Ranking by wealth: mode byte 91 and gift screen mode 5.
                gameState.closeMenus();
                NetworkSender.getInstance().sendMode((byte)91);
                if(gameState.giftScreen == null)gameState.giftScreen = new GiftScreen(gameState);
                gameState.giftScreen.setMode(5);
                return;
            case 16:
                // Friend list: a start request, then gift screen mode 1 with ListUpdateHandler as
                // its next screen.
                gameState.closeMenus();
                NetworkSender.getInstance().sendStart();
                if(gameState.giftScreen == null)gameState.giftScreen = new GiftScreen(gameState);
                gameState.giftScreen.nextScreen = new ListUpdateHandler(this);
                gameState.giftScreen.setMode(1);
                return;
            case 17:
                if(gameState.inventory.active) {
                    gameState.inventory.reset();
                    showScreen(gameState.inventory);
                } else {
                    gameState.closeMenus();
                    NetworkSender.getInstance();
                    NetworkSender.sendConfig();
                }
                gameState.inventory.setListener(new RefreshHandler(this));
                break;
            case 22:
                // Returning home shows gameState.farmScreen, sends a reset and saves the farm.
                showScreen(gameState.farmScreen);
                NetSender.getInstance();
                NetSender.sendReset();
                gameState.farm.save();
                return;
            case 33:
                // Exit first clears the game state and starts the splash screen, then frees this
                // screen's images and the shared caches, and finally switches the controller to
                // mode 0.
                clearGameState();
                new SplashScreen(1).begin(0);
                releaseResources();
                Resources.unloadImages();
                Resources.clearCache();
                Resources.clearPlantCaches();
                GameController.setMode(0);
                return;
            default:
                break;
        }
    }

    /**
     * Acts only when the inventory has items: it sends a stop request, ensures the gift screen
     * exists, sets it to mode 3 and closes the menus.
     */
    static void showSaveDialog(FarmScreen screen) {
        FarmScreen target = screen;
        if(!screen.gameState.inventory.isEmpty()) {
            NetworkSender.getInstance().sendStop();
            if(target.gameState.giftScreen == null)target.gameState.giftScreen = new GiftScreen(target.gameState);
            target.gameState.giftScreen.setMode(3);
            target.gameState.closeMenus();
        }
    }
}

/*
 * Shows a farm as a grid four cells wide, paged by rowOffset. It lets the player move a cursor
 * over the grid, pick a tool from a bottom toolbar, and apply that tool to cells as queued server
 * actions. The state field drives everything: reset sets 100, showToolbar sets 101, and choosing a
 * toolbar entry maps it through farmMenuA or farmMenuB to a tool state from 0 to 9, which paint,
 * handleKey and invoke all branch on. Menu and dialog choices come back through invoke as
 * MenuItem2 ids. update sends queued actions in batches and advances animations. onEnter must run
 * before paint, because it loads the images and sets the board position that paint uses.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FarmScreen extends BaseScreen implements Callback {
    /**
     * Screen mode: 100 after reset, 101 with the toolbar shown, 0 to 9 for a chosen tool (9 also
     * comes from onItemSelected). It also indexes plantIconsA and plantIconsB to pick the cursor
     * icon.
     */
    private int state;
    /**
     * Selected toolbar button, kept in 0 to buttonCount-1 by handleKey, which wraps it in both
     * directions.
     */
    private int menuIndex;
    /**
     * Cursor slot on the current page, 0 to 15, laid out four per row; the cell's farm index is
     * pageStart() + cellIndex.
     */
    private int cellIndex;
    private int boardX, boardY;

    private MenuItem2 menuCmd, menuCmdAlt, exitCmd, emptyCmd, returnCmd, closeCmd, blankCmd;
    /**
     * Current page number; hasNextPage stops it at 2, so there are three pages at most.
     */
    private byte rowOffset;
    /**
     * Baseline of the toolbar, set in onEnter to five pixels above the bottom bar.
     */
    private int menuBarY;
    /**
     * Set by queueAction for each cell with an action waiting. paint draws an animated marker on
     * marked cells, and invoke ignores further taps on them until clearMarks or onEnter resets the
     * flags.
     */
    public boolean[] cellMarked = new boolean[64];
    /**
     * Item chosen from the bag. onItemSelected copies its image into icon slot 9, and state 9
     * reads its imageStage and imageId when a cell is tapped.
     */
    public ImageTile currentPlant;

    /**
     * Counts down once per update; while above zero, paint draws the alternate cursor icon. invoke
     * sets it to 3 on each tap of an existing cell.
     */
    private int flashTimer;
    public HudPanel effectLayer;
    /**
     * Command2 actions waiting to be sent together; update sends and empties the list once two
     * seconds have passed since the first of the batch was queued.
     */
    private Vector pendingActions = new Vector();
    /**
     * Active page-change effects, newest first. update drops finished ones and paint draws them
     * above the grid.
     */
    private Vector transitions = new Vector();
    /**
     * Time the first action of the current batch was queued; queueAction sets it only while
     * pendingActions is empty.
     */
    private long lastActionTime;

    private long now;
    private long lastFrameTime;
    /**
     * Frame of the marker animation, cycling 0 to 5, advanced at most once per 100 ms in update.
     */
    private int frameIndex = 0;
    /**
     * Player whose card is drawn, reset on each paint to the owner or to the visited player,
     * depending on farm.isOwn; the gift command reads it as the target.
     */
    private ItemData playerAvatar;

    /**
     * Cursor icons indexed by tool state; index 0 stays null, so state 0 draws no cursor.
     */
    private Image[] plantIconsA = new Image[10];
    /**
     * Alternate cursor icons, drawn while flashTimer is positive, in the same order as
     * plantIconsA.
     */
    private Image[] plantIconsB = new Image[10];

    /**
     * Maps toolbar positions to tool states on the player's own farm, for example position 1 to
     * state 0.
     */
    private static int[] farmMenuA;
    /**
     * Maps toolbar positions to tool states while visiting another farm, for example position 0 to
     * state 6.
     */
    private static int[] farmMenuB;

    private Image wiltedCellImage, weedIcon, pestIcon, nextCellIcon, flagImage, selectedCellImage, cellImage,
        emptyCellImage, boardBackground;
    /**
     * The six-button set is used on the own farm and the five-button set while visiting;
     * activeButtons points at whichever set drawToolbar last picked.
     */
    private Image[] wideButtons = new Image[6], narrowButtons = new Image[5], activeButtons;
    private Image titleImage;
    private boolean landscape;
    /**
     * Offset of the cell grid inside the board background; loadImages sets it by orientation.
     */
    private static int gridX, gridY;
    /**
     * Per-slot time a message bubble was posted, or -1 when the slot has none; a bubble expires
     * after 4000 ms.
     */
    private static long[] messageTimes;
    /**
     * Wrapped lines of each slot's message bubble, read only while the slot's time is not -1.
     */
    private static String[][] messageLines;
    GameContext game;

    public FarmScreen(GameContext game) {
        super(true);
        this.game = game;
        // Orientation is fixed here at construction; loadImages uses it to choose the background
        // and grid offsets.
        this.landscape = Display2.screenWidth > Display2.screenHeight;
        this.effectLayer = new HudPanel();
    }

    /**
     * Returns one past the last farm index shown on the page that starts at start, which is the
     * smaller of count and start + capacity. For example, with count 20, capacity 16 and start 16,
     * it returns 20.
     */
    private int visibleEnd(int start) {
        return this.game.farm.count <= start + this.game.farm.capacity ? (int) this.game.farm.count : start + this.game.farm.capacity;
    }

    /**
     * Returns the first farm index on the current page: rowOffset pages of capacity cells each.
     */
    private int pageStart() {
        return this.rowOffset * this.game.farm.capacity;
    }

    /**
     * Loads the image pack and fills every image field; onExit nulls these fields again, so this
     * must run before the next paint. The landscape background uses grid offset 80,76 and the
     * portrait one 40,118. Indexes 2 and 3 of both button sets share the same two images. Icon
     * slot 8 reuses slot 5's images, and slot 9 is left for onItemSelected.
     */
    private synchronized void loadImages() {
        ResourceLoader.loadPack(GameImages.basePath);
        if(this.landscape) {
            this.boardBackground = ResourceLoader.getImage(6);
            gridX = 80;
            gridY = 76;
        } else {
            this.boardBackground = ResourceLoader.getImage(5);
            gridX = 40;
            gridY = 118;
        }

        this.nextCellIcon = ResourceLoader.getImage(9);
        this.pestIcon = ResourceLoader.getImage(47);
        this.weedIcon = ResourceLoader.getImage(46);
        this.cellImage = ResourceLoader.getImage(11);
        this.emptyCellImage = ResourceLoader.getImage(12);
        this.flagImage = ResourceLoader.getImage(10);
        this.selectedCellImage = ResourceLoader.getImage(13);
        this.wiltedCellImage = ResourceLoader.getImage(14);
        this.titleImage = ResourceLoader.getImage(36);
        Image buttons6_0 = ResourceLoader.getImage(41);
        Image buttons6_1 = ResourceLoader.getImage(45);
        Image sharedButton2 = ResourceLoader.getImage(43);
        Image sharedButton3 = ResourceLoader.getImage(44);
        Image buttons6_4 = ResourceLoader.getImage(40);
        Image buttons6_5 = ResourceLoader.getImage(39);
        Image buttons5_0 = ResourceLoader.getImage(38);
        Image buttons5_1 = ResourceLoader.getImage(37);
        Image buttons5_4 = ResourceLoader.getImage(42);
        this.wideButtons[0] = buttons6_0;
        this.wideButtons[1] = buttons6_1;
        this.wideButtons[2] = sharedButton2;
        this.wideButtons[3] = sharedButton3;
        this.wideButtons[4] = buttons6_4;
        this.wideButtons[5] = buttons6_5;
        this.narrowButtons[0] = buttons5_0;
        this.narrowButtons[1] = buttons5_1;
        this.narrowButtons[2] = sharedButton2;
        this.narrowButtons[3] = sharedButton3;
        this.narrowButtons[4] = buttons5_4;
        this.plantIconsA = new Image[10];
        this.plantIconsA[0] = null;
        this.plantIconsA[1] = ResourceLoader.getImage(23);
        this.plantIconsA[2] = ResourceLoader.getImage(21);
        this.plantIconsA[3] = ResourceLoader.getImage(27);
        this.plantIconsA[4] = ResourceLoader.getImage(25);
        this.plantIconsA[5] = ResourceLoader.getImage(19);
        this.plantIconsA[6] = ResourceLoader.getImage(17);
        this.plantIconsA[7] = ResourceLoader.getImage(15);
        this.plantIconsA[8] = this.plantIconsA[5];
        this.plantIconsB = new Image[10];
        this.plantIconsB[0] = null;
        this.plantIconsB[1] = ResourceLoader.getImage(24);
        this.plantIconsB[2] = ResourceLoader.getImage(22);
        this.plantIconsB[3] = ResourceLoader.getImage(28);
        this.plantIconsB[4] = ResourceLoader.getImage(26);
        this.plantIconsB[5] = ResourceLoader.getImage(20);
        this.plantIconsB[6] = ResourceLoader.getImage(18);
        this.plantIconsB[7] = ResourceLoader.getImage(16);
        this.plantIconsB[8] = this.plantIconsB[5];
    }

    /**
     * Creates the fixed commands, with ids 0 to 6, that invoke dispatches on: two menu commands,
     * return, exit, the toolbar's centre command, close, and the cell-tap centre command.
     */
    public final void createCommands() {
        this.menuCmd = new MenuItem2(0, "Menu", this);
        this.menuCmdAlt = new MenuItem2(1, "Menu", this);
        this.returnCmd = new MenuItem2(2, "Trở về", this);
        this.exitCmd = new MenuItem2(3, "Thoát", this);
        this.emptyCmd = new MenuItem2(4, "", this);
        this.closeCmd = new MenuItem2(5, "Thôi", this);
        this.blankCmd = new MenuItem2(6, "", this);
    }

    /**
     * Switches to state 9 and puts the chosen item's image into cursor slot 9 of both icon sets,
     * so the cursor shows it in both flash frames. The centre and right commands now tap a cell or
     * close the tool. currentPlant must be set before this call.
     */
    public final void onItemSelected() {
        this.state = 9;
        this.centerCommand = this.blankCmd;
        this.rightCommand = this.closeCmd;
        this.plantIconsA[this.state] = this.currentPlant.getImage();
        this.plantIconsB[this.state] = this.currentPlant.getImage();
    }

    /**
     * Puts the screen in state 100, with the cursor and toolbar selection at 0, the owner menu on
     * the left and no centre command.
     */
    public final void reset() {
        this.menuIndex = 0;
        this.cellIndex = 0;
        this.state = 100;
        this.leftCommand = this.menuCmd;
        this.centerCommand = null;
        this.rightCommand = this.exitCmd;
    }

    /**
     * Loads the images first, because the position math below reads boardBackground and cellImage.
     * When the background is taller than the screen, the four grid rows are centred between y = 37
     * and menuBarY, and gridY is then subtracted so the grid rather than the image lands there.
     * For example, with menuBarY 295, cells 40 high and gridY 118, boardY = 37 + (295 - 37 - 160)
     * / 2 - 118 = -32. Otherwise the background is centred vertically.
     */
    public final void onEnter() {
        this.loadImages();
        this.menuBarY = Display2.screenHeight - 5 - Layout.bottomBarHeight;
        if(this.boardBackground.getHeight() > Display2.screenHeight) {
            this.boardY = 37 + (this.menuBarY - 37 - 4 * this.cellImage.getHeight()) / 2 - gridY;
        } else {
            this.boardY = Display2.screenHeight - this.boardBackground.getHeight() >> 1;
        }

        // Opening the screen always starts on page 0 in toolbar state, with no cell marked.
        this.showToolbar();
        this.rowOffset = 0;
        GameImages.dataTableAlt.measureText("Cấp: ");
        this.boardX = Display2.screenWidth - this.boardBackground.getWidth() >> 1;

        for(int i = 0; i < this.cellMarked.length; ++i) {
            this.cellMarked[i] = false;
        }

    }
    
    /**
     * Releases every loaded image and the shared image caches; loadImages must run again, as
     * onEnter does, before this screen paints.
     */
    public final void onExit() {
    	this.boardBackground = null;
    	this.nextCellIcon = null;
    	this.pestIcon = null;
    	this.weedIcon = null;
    	this.cellImage = null;
    	this.emptyCellImage = null;
    	this.flagImage = null;
    	this.selectedCellImage = null;
    	this.wiltedCellImage = null;
    	this.titleImage = null;
    	this.wideButtons[0] = null;
    	this.wideButtons[1] = null;
    	this.wideButtons[2] = null;
    	this.wideButtons[3] = null;
    	this.wideButtons[4] = null;
    	this.wideButtons[5] = null;
    	this.narrowButtons[0] = null;
    	this.narrowButtons[1] = null;
    	this.narrowButtons[2] = null;
    	this.narrowButtons[3] = null;
    	this.narrowButtons[4] = null;
    	this.plantIconsA[0] = null;
    	this.plantIconsA[1] = null;
    	this.plantIconsA[2] = null;
    	this.plantIconsA[3] = null;
    	this.plantIconsA[4] = null;
    	this.plantIconsA[5] = null;
    	this.plantIconsA[6] = null;
    	this.plantIconsA[7] = null;
    	this.plantIconsA[8] = null;
    	this.plantIconsB[0] = null;
    	this.plantIconsB[1] = null;
    	this.plantIconsB[2] = null;
    	this.plantIconsB[3] = null;
    	this.plantIconsB[4] = null;
    	this.plantIconsB[5] = null;
    	this.plantIconsB[6] = null;
    	this.plantIconsB[7] = null;
    	this.plantIconsB[8] = null;
    	
    	GameImages.clearCache();
    	GameImages.clearPlantCaches();
    }

    /**
     * Uses one unit of the selected bag item after planting or fertilising. With a count of 3 the
     * count becomes 2. With a count of 1 the item is removed, and the screen returns to the
     * toolbar if the bag is now empty, or shows the bag again otherwise.
     */
    private void advanceTurn() {
        int count = this.game.bag.getSelectedCount();
        if(count == 1) {
            this.game.bag.removeItem(this.game.bag.selectedIndex);
            if(this.game.bag.isEmpty()) {
                this.showToolbar();
            } else {
                this.showPanel(this.game.bag);
            }
        } else {
            this.game.bag.setCount(this.game.bag.selectedIndex, count - 1);
        }

    }

    /**
     * Shows the land price and required level, with a buy command wired to ExitAction2 and a close
     * command wired to CloseAction, both bound to this screen and the dialog.
     */
    public final void showBuyLandDialog() {
        String text = "Mua ô đất\nGiá tiền: " + this.game.landPrice + "\nCấp yêu cầu: " + this.game.landLevel;
        Dialog dialog = new MessagePanel(text, (MenuItem2)null, (MenuItem2)null, (MenuItem2)null, 0);
        dialog.leftCommand = new MenuItem2("Mua", new ExitAction2(this, dialog));
        dialog.rightCommand = new MenuItem2("Đóng", new CloseAction(this, dialog));
        dialog.show(false);
    }

    /**
     * Builds the visitor menu from commands 7 to 9 plus the shared exit command; invoke handles
     * the choice.
     */
    private void showVisitMenu() {
        MenuItem2[] items = new MenuItem2[]{new MenuItem2(7, "Tặng quà", this), new MenuItem2(8, "Bạn bè..", this), new MenuItem2(9, "Top người chơi..", this), this.exitCmd};
        Vector menu = new Vector();

        for(int i = 0; i < items.length; ++i) {
            menu.addElement(items[i]);
        }

        this.showMenu(menu, 0);
    }

    /**
     * Runs once per frame. Timing uses the wall clock, so the 100 ms animation step and the
     * two-second batch delay are measured in real time, not in frames.
     */
    public final void update() {
        super.update();
        this.now = System.currentTimeMillis();
        this.effectLayer.tick(this.now);
        if(this.now - this.lastFrameTime > 100L) {
            this.frameIndex = (this.frameIndex + 1) % 6;
            this.lastFrameTime = this.now;
        }

        // Actions queued within two seconds of the first one go out in one batch; the list is
        // emptied right after sending, so nothing is sent twice.
        if(this.now - this.lastActionTime >= 2000L && !this.pendingActions.isEmpty()) {
            Protocol.getInstance();
            Protocol.sendBatch(this.pendingActions);
            this.pendingActions.removeAllElements();
        }

        if(this.flashTimer > 0) {
            --this.flashTimer;
        }

        // Walks backwards so that removing a finished effect does not skip the next one.
        for(int i = this.transitions.size() - 1; i >= 0; --i) {
            Effect transition = (Effect) this.transitions.elementAt(i);
            transition.update(this.now);
            if(!transition.active) {
                this.transitions.removeElementAt(i);
            }
        }

        // Advances the countdown of each occupied cell that has a timer. A cell that reads 0 hours
        // 1 minute is not updated here.
        if(this.game.farm != null) {
            for(int i = 0; i < this.game.farm.count; ++i) {
                if(this.game.farm.flags[i]) {
                    PlayerStats cell;
                    if((cell = this.game.farm.getItem(i)).timerSeconds != 0) {
                        if(!(cell.hoursLeft == 0 && cell.minutesLeft == 1)) {
                            cell.update();
                        }
                    }
                }
            }
        }

    }

    /**
     * Draws the black backdrop, board, player card, cells on the current page, page arrows, info
     * box, message bubbles and page effects, then the toolbar or cursor for the current state.
     * Anchor values are standard Graphics constants: 0 and 20 mean top-left, 33 bottom-centre, 36
     * bottom-left, 17 top-centre, and 3 the centre point.
     */
    public final void paint() {
        Graphics g = Display2.graphics;
        g.setColor(0);
        g.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        if(this.boardBackground != null) {
            g.drawImage(this.boardBackground, this.boardX, this.boardY, 0);
        }

        this.playerAvatar = this.game.farm.isOwn ? this.game.player : this.game.visitedPlayer;
        if(this.playerAvatar != null) {
            this.effectLayer.drawCard(g, this.playerAvatar, 20, 0);
        }

        int gridLeft = gridX + this.boardX;
        int gridTop = gridY + this.boardY;
        int cellWidth = this.cellImage.getWidth();
        int cellHeight = this.cellImage.getHeight();
        int start = this.pageStart();
        int end = this.visibleEnd(start);

        // Slot order runs left to right and then down, four per row; slot 6, for example, is
        // column 2 of row 1.
        for(int index = start; index < end; ++index) {
            int slot = index - start;
            int x = gridLeft + slot % 4 * cellWidth;
            int y = gridTop + slot / 4 * cellHeight;
            if(!this.game.farm.flags[index]) {
                g.drawImage(this.emptyCellImage, x, y, 0);
            } else {
                PlayerStats cell = this.game.farm.getItem(index);
                // A cell whose timer is still running uses the normal tile, or the alternate tile
                // for plant ids 56 and 57; a cell whose timer is done uses the selected tile.
                if(!this.isTimerDone(cell)) {
                    if(cell.plantId != 56 && cell.plantId != 57) {
                        g.drawImage(this.cellImage, x, y, 0);
                    } else {
                        g.drawImage(this.wiltedCellImage, x, y, 0);
                    }
                } else {
                    g.drawImage(this.selectedCellImage, x, y, 0);
                }

                if(cell.fertilizer != 0) {
                    g.drawImage(this.flagImage, x, y, 0);
                }

                if(cell.plantId != 0) {
                    Image plantImage = null;
                    // Negative plant ids draw the shared background image, and stage 0 draws the
                    // shared frame image. Stages 1 to 5 use the per-plant image, and any other
                    // stage gets no image, so a grey 10 by 10 square is drawn instead.
                    if(cell.plantId < 0) {
                        plantImage = GameImages.background;
                    } else {
                        switch(cell.stage) {
                        case 0:
                            plantImage = GameImages.frame;
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            plantImage = GameImages.getPlantImage(cell.plantId, cell.stage);
                            break;
                        default:
                            break;
                        }
                    }

                    if(plantImage != null) {
                        // The plant stands bottom-centred three pixels above the cell's bottom
                        // edge. The pest count sits at the bottom-left and the weed count six
                        // pixels in from the right.
                        g.drawImage(plantImage, x + (cellWidth >> 1), y + cellHeight - 3, 33);
                        EmoticonFont smallFont = GameImages.dataTableFourth;
                        if(cell.pests > 0) {
                            g.drawImage(this.pestIcon, x, y + cellHeight, 36);
                            smallFont.drawText(g, Integer.toString(cell.pests), x + this.pestIcon.getWidth(), y + cellHeight - smallFont.getHeight(), 20);
                        }

                        if(cell.weeds > 0) {
                            g.drawImage(this.weedIcon, x + cellWidth - 6 - this.weedIcon.getWidth(), y + cellHeight, 36);
                            smallFont.drawText(g, Integer.toString(cell.weeds), x + cellWidth - 6, y + cellHeight - smallFont.getHeight(), 20);
                        }
                    } else {
                        g.setColor(128, 128, 128);
                        g.fillRect(x, y, 10, 10);
                    }
                }

                // Marked cells show a bobbing marker drawn from frame frameIndex of the icon
                // strip, centred on the cell's top edge.
                if(this.cellMarked[index]) {
                    int markerHeight = Fonts.iconSet.regionHeight;
                    Fonts.iconSet.drawRegion(Display2.graphics, this.frameIndex, x + (cellWidth >> 1), y - (markerHeight >> 1), 0, 17);
                }
            }
        }

        // Fills the rest of the page with empty tiles. On the own farm, the first index past count
        // also gets the next-cell icon, which is the cell invoke offers to buy.
        for(int index = end; index < start + this.game.farm.capacity; ++index) {
            int slot = index - start;
            int x = gridLeft + slot % 4 * cellWidth;
            int y = gridTop + slot / 4 * cellHeight;
            g.drawImage(this.emptyCellImage, x, y, 0);
            if(index == this.game.farm.count && this.game.farm.isOwn) {
                g.drawImage(this.nextCellIcon, x, y, 0);
            }
        }

        // Arrows sit two pixels in from each screen edge, at mid height, and appear only when the
        // page can move that way.
        if(this.hasPrevPage()) {
            this.effectLayer.drawPointer(2, Display2.centerY, 0, g);
        }

        if(this.hasNextPage()) {
            this.effectLayer.drawPointer(Display2.screenWidth - 2, Display2.centerY, 1, g);
        }

        // The info box appears only in tool states 1 to 9 other than 3, for the cursor cell when
        // it holds a plant and its slot has no message bubble showing.
        if(this.state > 0 && this.state <= 9 && this.state != 3) {
            for(int index = start; index < end; ++index) {
                int slot = index - start;
                if(messageTimes[slot] == -1L) {
                    int x = gridLeft + slot % 4 * cellWidth;
                    int y = gridTop + slot / 4 * cellHeight;
                    PlayerStats cell = this.game.farm.getItem(index);
                    if(this.cellIndex == slot && cell.plantId > 0) {
                        // A stage 5 plant shows yield, total stolen, the amount the player stole,
                        // and the next harvest number; each of the two stolen lines appears only
                        // when its value is positive and adds one line to the box height.
                        if(cell.stage == 5) {
                            EmoticonFont font = GameImages.dataTableMain;
                            int lineHeight = font.getHeight();
                            // Box width is the width of a sample text line plus 6 pixels of
                            // padding and a 32-pixel icon column. The box is centred over the
                            // cell, 10 pixels above it, then clamped to the screen edges.
                            int boxWidth = font.measureText("00:00 den khi thu hoach") + 6 + 32;
                            int boxHeight = (lineHeight << 1) + 9;
                            PlayerStats info = this.game.farm.getItem(index);
                            if(info.stolenTotal > 0) {
                                boxHeight += lineHeight + 3;
                            }

                            if(info.stolenByMe > 0) {
                                boxHeight += lineHeight + 3;
                            }

                            int boxX = x + (this.selectedCellImage.getWidth() - boxWidth >> 1);
                            int boxY = y - boxHeight - 10;
                            if(boxX < 0) {
                                boxX = 0;
                            }

                            if(boxX + boxWidth > Display2.screenWidth) {
                                boxX = Display2.screenWidth - boxWidth;
                            }

                            if(boxY < 0) {
                                boxY = 0;
                            }

                            if(boxY + boxHeight > Display2.screenHeight) {
                                boxY = Display2.screenHeight - boxHeight;
                            }

                            Painter.drawBox(boxX, boxY, boxWidth, boxHeight, g);
                            Image icon = GameImages.getIcon(info.plantId);
                            int iconY = boxY + (boxHeight - 30 >> 1);
                            if(icon != null) {
                                g.setColor(16777215);
                                Painter.drawFilledFrame(boxX + 3, iconY, 30, 30, g);
                                g.drawImage(icon, boxX + 3, iconY, 0);
                            } else {
                                g.setColor(128, 128, 128);
                                g.fillRect(boxX + 5, iconY + 2, 10, 10);
                            }

                            // Text is centred in the part of the box right of the icon column.
                            int textWidth = boxWidth - 32;
                            boxX += 32;
                            int textY = boxY + 3;
                            font.drawText(g, "Sản lượng: " + info.yield, boxX + (textWidth >> 1), textY, 17);
                            textY += font.getHeight() + 3;
                            if(info.stolenTotal > 0) {
                                font.drawText(g, "Bị trộm tổng cộng: " + info.stolenTotal, boxX + (textWidth >> 1), textY, 17);
                                textY += font.getHeight() + 3;
                            }

                            if(info.stolenByMe > 0) {
                                font.drawText(g, "(Tôi trộm: " + info.stolenByMe + ")", boxX + (textWidth >> 1), textY, 17);
                                textY += font.getHeight() + 3;
                            }

                            font.drawText(g, "Thu hoạch lần " + (info.harvestCount + 1), boxX + (textWidth >> 1), textY, 17);
                        } else {
                            PlayerStats info = this.game.farm.getItem(index);
                            EmoticonFont font = GameImages.dataTableMain;
                            int lineHeight = font.getHeight();
                            int boxWidth = font.measureText("00:00 den khi thu hoach") + 6 + 32;
                            int boxHeight = lineHeight * 3 + 12 + 4;
                            int boxX = x + (this.selectedCellImage.getWidth() - boxWidth >> 1);
                            int boxY = y - boxHeight - 10;
                            if(boxX < 0) {
                                boxX = 0;
                            }

                            if(boxX + boxWidth > Display2.screenWidth) {
                                boxX = Display2.screenWidth - boxWidth;
                            }

                            if(boxY < 0) {
                                boxY = 0;
                            }

                            if(boxY + boxHeight > Display2.screenHeight) {
                                boxY = Display2.screenHeight - boxHeight;
                            }

                            Painter.drawBox(boxX, boxY, boxWidth, boxHeight, g);
                            Image icon = GameImages.getIcon(info.plantId);
                            int iconY = boxY + (boxHeight - 30 >> 1);
                            if(icon != null) {
                                g.setColor(16777215);
                                g.drawImage(icon, boxX + 3, iconY, 0);
                            } else {
                                g.setColor(128, 128, 128);
                                g.fillRect(boxX + 5, iconY + 2, 10, 10);
                            }

                            int textWidth = boxWidth - 32;
                            boxX += 32;
                            int barY = boxY + 4;
                            // Each bar is half the text width minus padding. Its fill is value *
                            // (barWidth - 2) / 100, so growth 50 with barWidth 40 fills 19 pixels.
                            int barWidth = textWidth - 6 >> 1;
                            g.setColor(5781541);
                            g.fillRect(boxX + (textWidth - barWidth >> 1), barY, barWidth, lineHeight >> 1);
                            int fill = info.growth * (barWidth - 2) / 100;
                            g.setColor(6275294);
                            g.fillRect(boxX + (textWidth - barWidth >> 1) + 1, barY + 1, fill, (lineHeight >> 1) - 2);
                            int textY = barY + ((lineHeight >> 1) + 3);
                            String timeText;
                            if(info.stage == 4) {
                                timeText = info.hoursLeft + ":" + info.minutesLeft + " đến khi thu hoạch";
                            } else {
                                timeText = info.hoursLeft + ":" + info.minutesLeft + " đến giai đoạn " + (info.stage + 1);
                            }

                            font.drawText(g, timeText, boxX + (textWidth >> 1), textY, 17);
                            int healthY = textY + (lineHeight + 3);
                            g.setColor(5781541);
                            g.fillRect(boxX + (textWidth - barWidth >> 1), healthY, barWidth, lineHeight >> 1);
                            fill = info.health * (barWidth - 2) / 100;
                            g.setColor(9551412);
                            g.fillRect(boxX + (textWidth - barWidth >> 1) + 1, healthY + 1, fill, (lineHeight >> 1) - 2);
                            font.drawText(g, "Sức sống " + info.health + "/100", boxX + (textWidth >> 1), healthY + ((lineHeight >> 1) + 3), 17);
                        }
                    }
                }
            }
        }

        // Bubbles are drawn after the info box so they lie on top of it.
        drawCellMessages(start, end, gridLeft, cellWidth, gridTop, cellHeight, g);
        for(int i = 0; i < this.transitions.size(); ++i) {
            ((Effect) this.transitions.elementAt(i)).paint(g);
        }
        // State 3 stops after the effects, and state 101 draws the toolbar. Every other state
        // except 100 draws the cursor icon centred on the selected cell.
        switch(this.state) {
        case 3:
            return;
        case 101:
            this.drawToolbar(g);
            return;
        default:
            if(this.state != 100) {
                int cursorX = gridLeft + this.cellIndex % 4 * cellWidth + (cellWidth >> 1);
                int cursorY = gridTop + this.cellIndex / 4 * cellHeight + (cellHeight >> 1);
                Image cursor;
                if(this.flashTimer > 0) {
                    cursor = this.plantIconsB[this.state];
                } else {
                    cursor = this.plantIconsA[this.state];
                }

                if(cursor != null) {
                    g.drawImage(cursor, cursorX, cursorY, 3);
                }

                // In state 9 the remaining count of the selected bag item is drawn to the right of
                // the cursor.
                if(this.state == 9 && !this.game.bag.isEmpty()) {
                    int selected = this.game.bag.selectedIndex;
                    int count = this.game.bag.getCount(selected);
                    GameImages.dataTableFourth.drawText(g, Integer.toString(count), cursorX + cursor.getWidth(), cursorY, 3);
                }
            }
            return;
        }

    }

    private boolean hasPrevPage() {
        return this.rowOffset > 0;
    }

    /**
     * There is a next page while the cells reach the end of the current one and rowOffset is below
     * 2. Because the test is greater-or-equal, a page filled exactly still allows moving on: with
     * capacity 16 and count 16, page 1 opens showing only empty cells, the first of them carrying
     * the next-cell icon on the own farm.
     */
    private boolean hasNextPage() {
        if(this.rowOffset >= 2) {
            return false;
        } else {
            int start = this.pageStart();
            return this.game.farm.count >= start + this.game.farm.capacity;
        }
    }

    /**
     * A timer counts as done when it is zero or when its remaining whole minutes reach zero.
     * Integer division makes the last 59 seconds count as done: for a 300-second timer started 250
     * seconds ago, (300 - 250) / 60 = 0.
     */
    private boolean isTimerDone(PlayerStats cell) {
        return cell.timerSeconds == 0 || (cell.timerSeconds - (System.currentTimeMillis() - cell.timerStart) / 1000L) / 60L <= 0L;
    }

    /**
     * Draws the title image bottom-centred on menuBarY, then a row of 36 by 32 buttons two pixels
     * above it. Each button image holds two frames side by side, and the frame at x 36 marks the
     * selected button.
     */
    private void drawToolbar(Graphics g) {
        int centerX = Display2.screenWidth >> 1;
        int barY = this.menuBarY;
        g.drawImage(this.titleImage, centerX, barY, 33);
        barY -= 2;
        int buttonCount;
        int x;
        if(this.game.farm.isOwn) {
            this.activeButtons = this.wideButtons;
            buttonCount = 6;
        } else {
            this.activeButtons = this.narrowButtons;
            buttonCount = 5;
        }

        // On wide screens all buttons are centred as one row.
        x = Display2.screenWidth - buttonCount * 36 >> 1;
        int left;
        int button;
        if(Display2.screenWidth < 200) {
            left = Display2.screenWidth - 180 >> 1;

            // Narrow screens show five buttons centred on the selection, wrapping around
            for(int i = this.menuIndex - 2; i <= this.menuIndex + 2; ++i) {
                // Negative positions wrap from the end. With six buttons and menuIndex 0, the
                // positions drawn are 4, 5, 0, 1, 2; with five buttons and menuIndex 4, they are
                // 2, 3, 4, 0, 1.
                button = i < 0 ? buttonCount + i : i % buttonCount;
                int srcX = i == this.menuIndex ? 36 : 0;
                g.drawRegion(this.activeButtons[button], srcX, 0, 36, 32, 0, left, barY, 36);
                left += 36;
            }
        } else {
            for(left = 0; left < buttonCount; ++left) {
                button = left == this.menuIndex ? 36 : 0;
                g.drawRegion(this.activeButtons[left], button, 0, 36, 32, 0, x, barY, 36);
                x += 36;
            }
        }

    }

    /**
     * Lets the base screen handle the key first. The cases then fall through on purpose: state 100
     * handles nothing, state 101 moves the toolbar selection, and states 0 to 9 other than 3 move
     * the cell cursor. Only key 1 is handled. Returning true consumes the key.
     */
    public final boolean handleKey(int key, int keyAction) {
    	if(super.handleKey(key, keyAction))
    		return true;

        int menuSize;
        switch(this.state) {
        case 100:
            if(key == 1) {
                return false;
            }
        // Action -4 moves the toolbar selection forward and -3 moves it back, each wrapping around
        // a size of 6 on the own farm or 5 when visiting.
        case 101:
            if(key == 1) {
                menuSize = this.game.farm.isOwn ? 6 : 5;
                switch(keyAction) {
                case -4:
                    this.menuIndex = (this.menuIndex + 1) % menuSize;
                    return true;
                case -3:
                    --this.menuIndex;
                    if(this.menuIndex < 0) {
                        this.menuIndex = menuSize - 1;
                    }

                    return true;
                default:
                    return false;
                }
            }
        case 0:
        case 1:
        case 2:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
            if(key == 1) {
                switch(keyAction) {
                // Moving past column 3 or column 0 turns the page when one exists and keeps
                // cellIndex unchanged; otherwise the cursor stays at the edge.
                case -4:
                    if(this.cellIndex % 4 != 3) {
                        ++this.cellIndex;
                    } else if(this.hasNextPage()) {
                        this.setRowOffset(this.rowOffset + 1);
                    }

                    return true;
                case -3:
                    if(this.cellIndex % 4 != 0) {
                        --this.cellIndex;
                    } else if(this.hasPrevPage()) {
                        this.setRowOffset(this.rowOffset - 1);
                    }

                    return true;
                // Vertical moves wrap within the four rows of a page. For example, moving up from
                // slot 2 gives 16 + 2 - 4 = 14, and moving down from slot 14 gives (14 + 4) % 16 =
                // 2.
                case -2:
                    if(this.state != 100 && this.state != 101) {
                        this.cellIndex = (this.cellIndex + 4) % 16;
                    }

                    return true;
                case -1:
                    if(this.cellIndex < 4) {
                        this.cellIndex = 16 + this.cellIndex - 4;
                    } else {
                        this.cellIndex -= 4;
                    }

                    return true;
                default:
                    return false;
                }
            }
        case 3:
        default:
            return false;
        }
    }

    /**
     * Clears every waiting-action marker, so those cells accept taps again.
     */
    public final void clearMarks() {
        for(int i = 0; i < this.cellMarked.length; ++i) {
            this.cellMarked[i] = false;
        }

    }

    /**
     * Marks the cell on the grid and queues one action for the next batch. The two-second send
     * delay is timed from the first action of a batch, so later actions wait no longer than the
     * first.
     */
    private void queueAction(int cellIndex, byte action, int cellId, int itemId) {
        this.cellMarked[cellIndex] = true;
        if(this.pendingActions.isEmpty()) {
            this.lastActionTime = System.currentTimeMillis();
        }

        this.pendingActions.addElement(new Command2(action, cellId, itemId));
    }

    /**
     * Enters toolbar state with the toolbar command in the centre; the right command exits on the
     * own farm and returns home while visiting.
     */
    public final void showToolbar() {
        this.state = 101;
        if(this.game.farm.isOwn) {
            this.rightCommand = this.exitCmd;
        } else {
            this.rightCommand = this.returnCmd;
        }

        this.centerCommand = this.emptyCmd;
    }

    /**
     * Changes page and starts a scrolling effect, inserted at the front of the effect list.
     * cellIndex is kept, so the cursor stays in the same slot.
     */
    private void setRowOffset(int offset) {
        this.rowOffset = (byte) offset;
        ScrollingBackground transition = new ScrollingBackground();
        transition.start();
        this.transitions.insertElementAt(transition, 0);
    }

    public final void useVisitorCommands() {
        this.leftCommand = this.menuCmdAlt;
        this.rightCommand = this.returnCmd;
    }

    public final void useOwnerCommands() {
        this.leftCommand = this.menuCmd;
        this.rightCommand = this.exitCmd;
    }

    /**
     * Stores the lines only when the farm index is on the current page, keyed by page slot, and
     * stamps the time so drawCellMessages shows the bubble for 4000 ms. Messages for other pages
     * are dropped.
     */
    private void setCellLines(byte cellIndex, String[] lines) {
        int visibility = this.pageStart();
        if(cellIndex >= visibility) {
            int end = this.visibleEnd(visibility);
            if(cellIndex < end) {
                messageTimes[cellIndex - visibility] = System.currentTimeMillis();
                messageLines[cellIndex - visibility] = lines;
            }
        }
    }

    /**
     * Wraps text that is wider than half the screen minus 4 pixels; shorter text becomes a single
     * line.
     */
    public final void setCellMessage(byte cellIndex, String text) {
        String[] lines;
        int maxWidth = Display2.screenWidth / 2 - 4;
        EmoticonFont font = GameImages.dataTableAlt;
        if(font.measureText(text) > maxWidth) {
            lines = font.wrapText(text, maxWidth);
        } else {
            lines = new String[]{text};
        }

        this.setCellLines(cellIndex, lines);
    }

    /**
     * For each page slot with a message, draws a tooltip whose width is the widest line plus 4 and
     * whose height is the line count times the line height plus 4, with a 10-pixel tail at the
     * cell's top centre. After 4000 ms the slot is reset to -1, so this draw call also expires the
     * message.
     */
    private static void drawCellMessages(int start, int end, int gridLeft, int cellWidth, int gridTop, int cellHeight, Graphics g) {
        for(int index = start; index < end; ++index) {
            int slot = index - start;
            if(messageTimes[slot] != -1L) {
                int x = gridLeft + slot % 4 * cellWidth;
                int y = gridTop + slot / 4 * cellHeight;
                String[] lines = messageLines[slot];
                int bubbleWidth = 0;

                for(int i = 0; i < lines.length; ++i) {
                    int lineWidth = GameImages.dataTableAlt.measureText(lines[i]);
                    if(lineWidth > bubbleWidth) {
                        bubbleWidth = lineWidth;
                    }
                }

                bubbleWidth += 4;
                int lineHeight = GameImages.dataTableAlt.getHeight();
                int bubbleHeight = lineHeight * lines.length + 4;
                Painter.drawTooltip(g, x + (cellWidth >> 1), y, bubbleWidth, bubbleHeight, 10);

                for(int i = 0; i < lines.length; ++i) {
                    GameImages.dataTableAlt.drawText(g, lines[i], x + (cellWidth >> 1), y - 10 - bubbleHeight + lineHeight * i, 17);
                }

                if(System.currentTimeMillis() - messageTimes[slot] >= 4000L) {
                    messageTimes[slot] = -1L;
                }
            }
        }

    }

    /**
     * Creates the shop screen once per game. If its current page is already stored, it shows that
     * page right away; otherwise it requests the page, shows the loading screen and sets ready.
     */
    public final void openShop() {
        if(this.game.shopScreen == null) {
            this.game.shopScreen = new ShopItemScreen(this.game);
        }

        this.game.shopScreen.showList();
        if(PageStore.isPageLoaded(this.game.shopScreen.currentIndex)) {
            this.game.shopScreen.setItems(PageStore.getPage(this.game.shopScreen.currentIndex));
            // a new list (the shop screen of this farm visit, a page kept from before) gets the keys, as a loaded page does
            this.game.shopScreen.showList();
            this.showPanel(this.game.shopScreen);
        } else {
            Protocol.getInstance();
            Protocol.sendSelect(this.game.shopScreen.currentIndex);
            this.showPanel(this.game.shopScreen.getLoadingScreen());
            this.game.shopScreen.ready = true;
        }

    }

    /**
     * Builds the ranking submenu with commands 14 and 15.
     */
    private void showTopMenu() {
        MenuItem2 topLevelCmd = new MenuItem2(14, "Cấp cao nhất", this);
        MenuItem2 richestCmd = new MenuItem2(15, "Giàu nhất", this);
        Vector menu;
        (menu = new Vector()).addElement(topLevelCmd);
        menu.addElement(richestCmd);
        this.showMenu(menu, 0);
    }

    /**
     * Builds the friends submenu with commands 16 and 17.
     */
    private void showFriendsMenu() {
        MenuItem2 myFriendsCmd = new MenuItem2(16, "Bạn của tôi", this);
        MenuItem2 giftCmd = new MenuItem2(17, "Tặng quà", this);
        Vector menu;
        (menu = new Vector()).addElement(myFriendsCmd);
        menu.addElement(giftCmd);
        this.showMenu(menu, 0);
    }

    /**
     * Handles command choices from menus, dialogs and the fixed commands. args[0] must be the
     * chosen MenuItem2, and its id selects the case. Ids 22 and 33 are the codes passed to the
     * return and exit ConfirmDialogs.
     */
    public final void invoke(Object obj) {
    	Object[] args = (Object[])obj;
        MenuItem2 command;
        switch((command = (MenuItem2)args[0]).id) {
        // Owner menu: shop, warehouse, friends and rankings submenus, and exit, handled as ids 10
        // to 13 and 3.
        case 0:
            MenuItem2 shopCmd = new MenuItem2(10, "Cửa hàng", this);
            MenuItem2 storeCmd = new MenuItem2(11, "Nhà kho", this);
            MenuItem2 friendsCmd = new MenuItem2(12, "Bạn bè..", this);
            MenuItem2 topCmd = new MenuItem2(13, "Top người chơi..", this);
            MenuItem2[] items;
            (items = new MenuItem2[5])[0] = shopCmd;
            items[1] = storeCmd;
            items[2] = friendsCmd;
            items[3] = topCmd;
            items[4] = this.exitCmd;
            Vector menu = new Vector();

            for(int i = 0; i < items.length; ++i) {
                menu.addElement(items[i]);
            }

            this.showMenu(menu, 0);
            return;
        case 1:
            this.showVisitMenu();
            return;
        case 2:
            ConfirmDialog returnDialog = new ConfirmDialog("Bạn muốn trở về nông trại của mình?", 22, this);
            this.showPanel(returnDialog);
            return;
        case 3:
            ConfirmDialog exitDialog = new ConfirmDialog("Bạn muốn thoát?", 33, this);
            this.showPanel(exitDialog);
            return;
        // The centre command on the toolbar turns the selected button into a tool state through
        // the table for the current farm. State 0 opens the bag and state 3 opens the friend list;
        // every other state enters cell-tap mode.
        case 4:
            if(this.game.farm.isOwn) {
                this.state = farmMenuA[this.menuIndex];
            } else {
                this.state = farmMenuB[this.menuIndex];
            }

            if(this.state == 0) {
                // An already loaded bag is reset and shown at once. Otherwise the code shows a
                // wait screen and sends a request, and the bag appears later.
                if(this.game.bag.closed2) {
                    this.game.bag.reset();
                    this.showPanel(this.game.bag);
                } else {
                    this.game.showWaiting();
                    NetworkSender.getInstance();
                    NetworkSender.sendSettings();
                }

                this.game.bag.setListener(new SyncAction(this));
                return;
            }

            // Shows a wait dialog whose close command is bound to both this screen and the dialog,
            // and queues ConfirmAction to run after the friend list loads.
            if(this.state == 3) {
                NetworkSender.getInstance().sendMode1();
                MessagePanel waitDialog = new MessagePanel("Xin chờ giây lát...", (MenuItem2)null, (MenuItem2)null, (MenuItem2)null, 2);
                waitDialog.rightCommand = new MenuItem2("Đóng", new CloseBothAction(this, waitDialog));
                waitDialog.show(false);
                if(this.game.lobby == null) {
                    this.game.lobby = new FriendListScreen(this.game);
                }

                this.game.lobby.nextScreen = new ConfirmAction(this, waitDialog);
                return;
            }

            this.centerCommand = this.blankCmd;
            this.rightCommand = this.closeCmd;
            return;
        case 5:
            this.showToolbar();
            return;
        // A tap on the cursor cell.
        case 6:
            int cellId = this.pageStart() + this.cellIndex;
            // Selecting the first locked cell on the own farm asks to buy more land
            if(this.game.farm.isOwn && cellId == this.game.farm.count) {
                this.game.showWaiting();
                Protocol.getInstance().sendEnable();
                return;
            }

            // Ignores cells beyond count and cells that already have an action waiting, then
            // flashes the cursor and applies the current tool.
            if(cellId < this.game.farm.count && !this.cellMarked[cellId]) {
                this.flashTimer = 3;
                PlayerStats cell = this.game.farm.getItem(cellId);
                switch(this.state) {
                    case 1:
                        // State 1 works only on the own farm and only on a cell with a plant id. A
                        // positive plant id needs confirmation through TradeAction; a negative one
                        // queues action 93 at once.
                        if(!this.game.farm.isOwn || cell.plantId == 0) {
                            return;
                        }

                        if(cell.plantId > 0) {
                            ConfirmDialog clearDialog = new ConfirmDialog("Cây trong ô này sẽ mất vĩnh viễn, bạn có chắc muốn tiếp tục?", 14, new TradeAction(this, cellId, cell));
                            clearDialog.show(false);
                            return;
                        }

                        this.queueAction(cellId, (byte)93, cell.id, -1);
                        return;
                    case 2:
                        // State 2 queues action 94, but only once the cell's timer is done.
                        if(!this.isTimerDone(cell)) {
                            return;
                        }

                        this.queueAction(cellId, (byte)94, cell.id, -1);
                        return;
                    case 3:
                    default:
                        return;
                    case 4:
                        // On the own farm, state 4 queues action 91 if the plant has pests, or
                        // action 89 if it has weeds, never both for one tap.
                        if(this.game.farm.isOwn) {
                            if(cell.plantId > 0) {
                                if(cell.pests > 0) {
                                    this.queueAction(cellId, (byte)91, cell.id, -1);
                                    return;
                                }

                                if(cell.weeds > 0) {
                                    this.queueAction(cellId, (byte)89, cell.id, -1);
                                    return;
                                }
                            }

                            return;
                        }

                        // While visiting, pests or weeds this player added cannot be removed here;
                        // a message says so and the other kind is tried next.
                        if(cell.plantId > 0) {
                            boolean handled = false;
                            if(cell.pests > 0) {
                                if(cell.myPests == 0) {
                                    this.queueAction(cellId, (byte)91, cell.id, -1);
                                    handled = true;
                                } else {
                                    this.setCellMessage((byte)cellId, "Bạn không thể diệt sâu/cỏ bạn đã thả");
                                }
                            }

                            if(!handled && cell.weeds > 0) {
                                if(cell.myWeeds <= 0) {
                                    this.queueAction(cellId, (byte)89, cell.id, -1);
                                    return;
                                }

                                this.setCellMessage((byte)cellId, "Bạn không thể diệt sâu/cỏ bạn đã thả");
                            }
                        }

                        return;
                    case 5:
                        // State 5 acts only on a planted cell of the own farm: stage 5 queues
                        // action 88, and any earlier stage shows a message that the plant is not
                        // yet at harvest stage.
                        if(this.game.farm.isOwn && cell.plantId > 0) {
                            if(cell.stage == 5) {
                                this.queueAction(cellId, (byte)88, cell.id, -1);
                                return;
                            }

                            this.setCellMessage((byte)cellId, "Cây chưa đến giai đoạn thu hoạch");
                        }

                        return;
                    case 6:
                        // While visiting, state 6 needs a planted cell at stage 3 or 4 where this
                        // player has added pests fewer than 3 times, and it queues action 92 only
                        // while the cell has fewer than 3 pests.
                        if(!this.game.farm.isOwn) {
                            if(cell.plantId <= 0) {
                                return;
                            }

                            if(cell.stage < 3 || cell.stage > 4) {
                                this.setCellMessage((byte)cellId, "Bạn không thể thả sâu vào cây ở giai đoạn này");
                                return;
                            }

                            if(cell.myPests >= 3) {
                                this.setCellMessage((byte)cellId, "Bạn đã thả sâu 3 lần ở giai đoạn này rồi");
                                return;
                            }

                            if(cell.pests < 3) {
                                this.queueAction(cellId, (byte)92, cell.id, -1);
                                return;
                            }

                            return;
                        }

                        return;
                    case 7:
                        // While visiting, state 7 needs a planted cell below stage 5 where this
                        // player has added weeds fewer than 3 times, and it queues action 90 only
                        // while the cell has fewer than 3 weeds.
                        if(!this.game.farm.isOwn) {
                            if(cell.plantId <= 0) {
                                return;
                            }

                            if(cell.stage == 5) {
                                this.setCellMessage((byte)cellId, "Bạn không thể thả cỏ vào cây ở giai đoạn thu hoạch");
                                return;
                            }

                            if(cell.myWeeds >= 3) {
                                this.setCellMessage((byte)cellId, "Bạn đã thả cỏ 3 lần ở giai đoạn này rồi");
                                return;
                            }

                            if(cell.weeds < 3) {
                                this.queueAction(cellId, (byte)90, cell.id, -1);
                                return;
                            }

                            return;
                        }

                        return;
                    case 8:
                        // While visiting, state 8 needs a stage 5 plant that this player has not
                        // yet taken from, and then queues action 87.
                        if(!this.game.farm.isOwn) {
                            if(cell.stage != 5) {
                                this.setCellMessage((byte)cellId, "Cây chưa đến giai đoạn thu hoạch");
                                return;
                            }

                            if(cell.stolenByMe > 0) {
                                this.setCellMessage((byte)cellId, "Bạn không thể trộm 2 lần trên cùng một cây");
                                return;
                            }

                            this.queueAction(cellId, (byte)87, cell.id, -1);
                            return;
                        }

                        return;
                    case 9:
                        // On the own farm, an item with imageStage 1 or 2 is placed only on an
                        // empty cell, as action 85. An item with imageStage 3 is applied only to a
                        // planted cell below stage 5 that has no fertilizer yet, as action 84.
                        // Both pass the item id and use up one unit through advanceTurn.
                        if(this.game.farm.isOwn) {
                            if(this.currentPlant.imageStage == 1 || this.currentPlant.imageStage == 2) {
                                if(cell.plantId != 0) {
                                    this.setCellMessage((byte)cellId, "Mảnh đất này đã có cây");
                                    return;
                                }

                                this.queueAction(cellId, (byte)85, cell.id, this.currentPlant.imageId);
                                this.advanceTurn();
                                return;
                            }

                            if(this.currentPlant.imageStage == 3 && cell.plantId > 0 && cell.fertilizer == 0 && cell.stage < 5) {
                                this.queueAction(cellId, (byte)84, cell.id, this.currentPlant.imageId);
                                this.advanceTurn();
                                return;
                            }
                            
                            return;
                        }

                        return;
                    }
                }
                return;
            case 7:
                // Gift to the player whose card was last painted; SelectItemAction receives that
                // player once the bag reports a choice.
                ItemData giftTarget = this.playerAvatar;
                if(this.game.bag.closed2) {
                    this.game.bag.reset();
                    this.showPanel(this.game.bag);
                } else {
                    this.game.showWaiting();
                    NetworkSender.getInstance();
                    NetworkSender.sendSettings();
                }

                this.game.bag.setListener(new SelectItemAction(this, giftTarget));
                return;
            case 8:
                this.showFriendsMenu();
                return;
            case 9:
                this.showTopMenu();
                return;
            case 10:
                this.openShop();
                return;
            case 11:
                // Builds a new warehouse screen on each open, shows its wait screen and sets
                // loaded before requesting its data.
                this.game.warehouseScreen = new SellScreen(this.game);
                this.game.warehouseScreen.getWaitScreen().show(false);
                this.game.warehouseScreen.loaded = true;
                NetworkSender.getInstance().sendCode120();
                return;
            case 12:
                this.showFriendsMenu();
                return;
            case 13:
                this.showTopMenu();
                return;
            // Each ranking request shows a wait screen, sends its byte code, creates the friend
            // list screen if needed, and sets the mode that screen displays.
            case 14:
                this.game.showWaiting();
                NetworkSender.getInstance().sendByteCode((byte)90);
                if(this.game.lobby == null) {
                    this.game.lobby = new FriendListScreen(this.game);
                }

                this.game.lobby.setMode(2);
                return;
            case 15:
                this.game.showWaiting();
                NetworkSender.getInstance().sendByteCode((byte)91);
                if(this.game.lobby == null) {
                    this.game.lobby = new FriendListScreen(this.game);
                }

                this.game.lobby.setMode(5);
                return;
            // Loads the player's own friend list, with LoadListAction queued to run after it
            // arrives.
            case 16:
                this.game.showWaiting();
                NetworkSender.getInstance().sendMode1();
                if(this.game.lobby == null) {
                    this.game.lobby = new FriendListScreen(this.game);
                }

                this.game.lobby.nextScreen = new LoadListAction(this);
                this.game.lobby.setMode(1);
                return;
            case 17:
                if(this.game.bag.closed2) {
                    this.game.bag.reset();
                    this.showPanel(this.game.bag);
                } else {
                    this.game.showWaiting();
                    NetworkSender.getInstance();
                    NetworkSender.sendSettings();
                }

                this.game.bag.setListener(new StartAction(this));
                return;
            // Confirmed return home: opens screen 0, tells the server to reset, and empties the
            // local farm data.
            case 22:
                this.game.screen.open(0);
                Protocol.getInstance();
                Protocol.sendReset();
                this.game.farm.clear();
                return;
            // Confirmed exit: closes any dialog, opens a splash screen, releases this screen's
            // images and the shared image data, then sends room command 0.
            case 33:
                BaseScreen.show((Dialog) null);
                new SplashScreen(1).open(0);
                this.onExit();
                GameImages.unloadImages();
                GameImages.clearCache();
                GameImages.clearPlantCaches();
                NetworkSender2.sendRoomCommand(0);
                return;
            }

        }

        static void queueActionFor(FarmScreen farm, int cellIndex, byte action, int cellId, int itemId) {
            farm.queueAction(cellIndex, (byte)93, cellId, -1);
        }

        /**
         * When the bag still holds items, asks the server for mode 2 data, switches the friend
         * list screen to mode 3, and shows a wait screen.
         */
        static void finishTurn(FarmScreen farm) {
            if(!farm.game.bag.isEmpty()) {
                NetworkSender.getInstance().sendMode2();
                if(farm.game.lobby == null) {
                    farm.game.lobby = new FriendListScreen(farm.game);
                }

                farm.game.lobby.setMode(3);
                farm.game.showWaiting();
            }

        }


        static {
            // Registers the class under id 14, then fills the static tables.
            Static.regClass(14);
            cinitclone();
        }
        /**
         * Sets both toolbar-to-state tables, the portrait grid offsets and sixteen empty message
         * slots; -1 marks a slot with no message.
         */
        public static void cinitclone() {
            farmMenuA = new int[] { 1, 0, 2, 4, 5, 3 };
            farmMenuB = new int[] { 6, 7, 2, 4, 8, 3 };
            gridX = 40;
            gridY = 118;
            messageTimes = new long[16];
            messageLines = new String[16][];

            for(int i = 0; i < messageTimes.length; ++i) {
                messageTimes[i] = -1L;
            }

        }
        /**
         * Releases the static tables. cinitclone must run again before this screen paints or posts
         * a message, because both read messageTimes.
         */
        public static void clears() {
            farmMenuA = null;
            farmMenuB = null;
            gridX = 0;
            gridY = 0;
            messageTimes = null;
            messageLines = null;
        }
}

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FarmScreen extends BaseScreen implements CommandListener {
    private int state;
    private int menuIndex;
    private int cellIndex;
    private int boardX, boardY;

    private Command menuCmd, menuCmdAlt, exitCmd, emptyCmd, returnCmd, closeCmd, blankCmd;
    private byte rowOffset;
    private int menuBarY;
    public boolean[] cellMarked = new boolean[64];
    public Item currentPlant;

    private int flashTimer;
    public HudRenderer effectLayer;
    private Vector pendingActions = new Vector();
    private long lastActionTime;

    private long now;
    private long lastFrameTime;
    private int frameIndex = 0;
    private Player playerAvatar;

    private Image[] plantIconsA = new Image[10];
    private Image[] plantIconsB = new Image[10];

    private static int[] farmMenuA;
    private static int[] farmMenuB;

    private Image wiltedCellImage, weedIcon, pestIcon, nextCellIcon, flagImage, selectedCellImage, cellImage,
        emptyCellImage, boardBackground;
    private Image[] wideButtons = new Image[6], narrowButtons = new Image[5], activeButtons;
    private Image titleImage;
    private boolean landscape;
    private static int gridX, gridY;
    private static long[] messageTimes;
    private static String[][] messageLines;
    Game game;

    public FarmScreen(Game game) {
        super(true);
        this.game = game;
        this.landscape = GameCanvas.width > GameCanvas.height;
        this.effectLayer = new HudRenderer();
    }

    private int visibleEnd(int start) {
        return this.game.farm.cellCount <= start + this.game.farm.cellsPerPage ? (int) this.game.farm.cellCount : start + this.game.farm.cellsPerPage;
    }

    private int pageStart() {
        return this.rowOffset * this.game.farm.cellsPerPage;
    }

    private synchronized void loadImages() {
        ImageLoader.loadPack(Resources.farmPack);
        if(this.landscape) {
            this.boardBackground = ImageLoader.getImage(6);
            gridX = 80;
            gridY = 76;
        } else {
            this.boardBackground = ImageLoader.getImage(5);
            gridX = 40;
            gridY = 118;
        }

        this.nextCellIcon = ImageLoader.getImage(9);
        this.pestIcon = ImageLoader.getImage(47);
        this.weedIcon = ImageLoader.getImage(46);
        this.cellImage = ImageLoader.getImage(11);
        this.emptyCellImage = ImageLoader.getImage(12);
        this.flagImage = ImageLoader.getImage(10);
        this.selectedCellImage = ImageLoader.getImage(13);
        this.wiltedCellImage = ImageLoader.getImage(14);
        this.titleImage = ImageLoader.getImage(36);
        Image buttons6_0 = ImageLoader.getImage(41);
        Image buttons6_1 = ImageLoader.getImage(45);
        Image sharedButton2 = ImageLoader.getImage(43);
        Image sharedButton3 = ImageLoader.getImage(44);
        Image buttons6_4 = ImageLoader.getImage(40);
        Image buttons6_5 = ImageLoader.getImage(39);
        Image buttons5_0 = ImageLoader.getImage(38);
        Image buttons5_1 = ImageLoader.getImage(37);
        Image buttons5_4 = ImageLoader.getImage(42);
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
        this.plantIconsA[1] = ImageLoader.getImage(23);
        this.plantIconsA[2] = ImageLoader.getImage(21);
        this.plantIconsA[3] = ImageLoader.getImage(27);
        this.plantIconsA[4] = ImageLoader.getImage(25);
        this.plantIconsA[5] = ImageLoader.getImage(19);
        this.plantIconsA[6] = ImageLoader.getImage(17);
        this.plantIconsA[7] = ImageLoader.getImage(15);
        this.plantIconsA[8] = this.plantIconsA[5];
        this.plantIconsB = new Image[10];
        this.plantIconsB[0] = null;
        this.plantIconsB[1] = ImageLoader.getImage(24);
        this.plantIconsB[2] = ImageLoader.getImage(22);
        this.plantIconsB[3] = ImageLoader.getImage(28);
        this.plantIconsB[4] = ImageLoader.getImage(26);
        this.plantIconsB[5] = ImageLoader.getImage(20);
        this.plantIconsB[6] = ImageLoader.getImage(18);
        this.plantIconsB[7] = ImageLoader.getImage(16);
        this.plantIconsB[8] = this.plantIconsB[5];
    }

    public final void createCommands() {
        this.menuCmd = new Command(0, "Menu", this);
        this.menuCmdAlt = new Command(1, "Menu", this);
        this.returnCmd = new Command(2, "Trở về", this);
        this.exitCmd = new Command(3, "Thoát", this);
        this.emptyCmd = new Command(4, "", this);
        this.closeCmd = new Command(5, "Thôi", this);
        this.blankCmd = new Command(6, "", this);
    }

    public final void onItemSelected() {
        this.state = 9;
        this.centerSoftKey = this.blankCmd;
        this.rightSoftKey = this.closeCmd;
        this.plantIconsA[this.state] = this.currentPlant.getIcon();
        this.plantIconsB[this.state] = this.currentPlant.getIcon();
    }

    public final void reset() {
        this.menuIndex = 0;
        this.cellIndex = 0;
        this.state = 100;
        this.leftSoftKey = this.menuCmd;
        this.centerSoftKey = null;
        this.rightSoftKey = this.exitCmd;
    }

    public final void onEnter() {
        this.loadImages();
        this.menuBarY = GameCanvas.height - 5 - CommandBar.height;
        if(this.boardBackground.getHeight() > GameCanvas.height) {
            this.boardY = 37 + (this.menuBarY - 37 - 4 * this.cellImage.getHeight()) / 2 - gridY;
        } else {
            this.boardY = GameCanvas.height - this.boardBackground.getHeight() >> 1;
        }

        this.showToolbar();
        this.rowOffset = 0;
        Resources.font.stringWidth("Cấp: ");
        this.boardX = GameCanvas.width - this.boardBackground.getWidth() >> 1;

        for(int i = 0; i < this.cellMarked.length; ++i) {
            this.cellMarked[i] = false;
        }

    }
    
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
    	
    	Resources.releaseIcons();
    	Resources.releasePlantImages();
    }

    private void advanceTurn() {
        int count = this.game.inventory.getSelectedCount();
        if(count == 1) {
            this.game.inventory.removeItem(this.game.inventory.selectedIndex);
            if(this.game.inventory.isEmpty()) {
                this.showToolbar();
            } else {
                this.showScreen(this.game.inventory);
            }
        } else {
            this.game.inventory.setCount(this.game.inventory.selectedIndex, count - 1);
        }

    }

    public final void showBuyLandDialog() {
        String text = "Mua ô đất\nGiá tiền: " + this.game.player.landPrice + "\nCấp yêu cầu: " + this.game.player.landLevel;
        Dialog dialog = new MessageDialog(text, (Command)null, (Command)null, (Command)null, 0);
        dialog.acceptCommand = new Command("Mua", new BuyLandAction(this, dialog));
        dialog.dismissCommand = new Command("Đóng", new CloseBuyLandAction(this, dialog));
        dialog.show(false);
    }

    private void showVisitMenu() {
        Command[] items = new Command[]{new Command(7, "Tặng quà", this), new Command(8, "Bạn bè..", this), new Command(9, "Top người chơi..", this), this.exitCmd};
        Vector menu = new Vector();

        for(int i = 0; i < items.length; ++i) {
            menu.addElement(items[i]);
        }

        this.showMenu(menu, 0);
    }

    public final void update() {
        super.update();
        this.now = System.currentTimeMillis();
        this.effectLayer.update(this.now);
        if(this.now - this.lastFrameTime > 100L) {
            this.frameIndex = (this.frameIndex + 1) % 6;
            this.lastFrameTime = this.now;
        }

        if(this.now - this.lastActionTime >= 2000L && !this.pendingActions.isEmpty()) {
            FarmClient.getInstance();
            FarmClient.sendActions(this.pendingActions);
            this.pendingActions.removeAllElements();
        }

        if(this.flashTimer > 0) {
            --this.flashTimer;
        }

        if(this.game.farm != null) {
            for(int i = 0; i < this.game.farm.cellCount; ++i) {
                if(this.game.farm.unlocked[i]) {
                    FarmCell cell;
                    if((cell = this.game.farm.getCell(i)).timerSeconds != 0) {
                        if(!(cell.hoursLeft == 0 && cell.minutesLeft == 1)) {
                            cell.tick();
                        }
                    }
                }
            }
        }

    }

    public final void paint() {
        Graphics g = GameCanvas.graphics;
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        if(this.boardBackground != null) {
            g.drawImage(this.boardBackground, this.boardX, this.boardY, 0);
        }

        this.playerAvatar = this.game.farm.isOwn ? this.game.player : this.game.visitedPlayer;
        if(this.playerAvatar != null) {
            this.effectLayer.drawPlayer(g, this.playerAvatar, 20, 0);
        }

        int gridLeft = gridX + this.boardX;
        int gridTop = gridY + this.boardY;
        int cellWidth = this.cellImage.getWidth();
        int cellHeight = this.cellImage.getHeight();
        int start = this.pageStart();
        int end = this.visibleEnd(start);

        for(int index = start; index < end; ++index) {
            int slot = index - start;
            int x = gridLeft + slot % 4 * cellWidth;
            int y = gridTop + slot / 4 * cellHeight;
            if(!this.game.farm.unlocked[index]) {
                g.drawImage(this.emptyCellImage, x, y, 0);
            } else {
                FarmCell cell = this.game.farm.getCell(index);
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
                    if(cell.plantId < 0) {
                        plantImage = Resources.deadPlantImage;
                    } else {
                        switch(cell.stage) {
                        case 0:
                            plantImage = Resources.seedImage;
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            plantImage = Resources.getStageImage(cell.plantId, cell.stage);
                            break;
                        default:
                            break;
                        }
                    }

                    if(plantImage != null) {
                        g.drawImage(plantImage, x + (cellWidth >> 1), y + cellHeight - 3, 33);
                        BitmapFont smallFont = Resources.smallFont;
                        if(cell.pests > 0) {
                            g.drawImage(this.pestIcon, x, y + cellHeight, 36);
                            smallFont.drawString(g, Integer.toString(cell.pests), x + this.pestIcon.getWidth(), y + cellHeight - smallFont.getHeight(), 20);
                        }

                        if(cell.weeds > 0) {
                            g.drawImage(this.weedIcon, x + cellWidth - 6 - this.weedIcon.getWidth(), y + cellHeight, 36);
                            smallFont.drawString(g, Integer.toString(cell.weeds), x + cellWidth - 6, y + cellHeight - smallFont.getHeight(), 20);
                        }
                    } else {
                        g.setColor(128, 128, 128);
                        g.fillRect(x, y, 10, 10);
                    }
                }

                if(this.cellMarked[index]) {
                    int markerHeight = Animations.busyIcon.frameHeight;
                    Animations.busyIcon.drawFrame(GameCanvas.graphics, this.frameIndex, x + (cellWidth >> 1), y - (markerHeight >> 1), 0, 17);
                }
            }
        }

        for(int index = end; index < start + this.game.farm.cellsPerPage; ++index) {
            int slot = index - start;
            int x = gridLeft + slot % 4 * cellWidth;
            int y = gridTop + slot / 4 * cellHeight;
            g.drawImage(this.emptyCellImage, x, y, 0);
            if(index == this.game.farm.cellCount && this.game.farm.isOwn) {
                g.drawImage(this.nextCellIcon, x, y, 0);
            }
        }

        if(this.hasPrevPage()) {
            this.effectLayer.drawArrow(2, GameCanvas.arrowY, 0, g);
        }

        if(this.hasNextPage()) {
            this.effectLayer.drawArrow(GameCanvas.width - 2, GameCanvas.arrowY, 1, g);
        }

        if(this.state > 0 && this.state <= 9 && this.state != 3) {
            for(int index = start; index < end; ++index) {
                int slot = index - start;
                if(messageTimes[slot] == -1L) {
                    int x = gridLeft + slot % 4 * cellWidth;
                    int y = gridTop + slot / 4 * cellHeight;
                    FarmCell cell = this.game.farm.getCell(index);
                    if(this.cellIndex == slot && cell.plantId > 0) {
                        if(cell.stage == 5) {
                            BitmapFont font = Resources.tooltipFont;
                            int lineHeight = font.getHeight();
                            int boxWidth = font.stringWidth("00:00 den khi thu hoach") + 6 + 32;
                            int boxHeight = (lineHeight << 1) + 9;
                            FarmCell info = this.game.farm.getCell(index);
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

                            if(boxX + boxWidth > GameCanvas.width) {
                                boxX = GameCanvas.width - boxWidth;
                            }

                            if(boxY < 0) {
                                boxY = 0;
                            }

                            if(boxY + boxHeight > GameCanvas.height) {
                                boxY = GameCanvas.height - boxHeight;
                            }

                            DrawUtil.drawPanel(boxX, boxY, boxWidth, boxHeight, g);
                            Image icon = Resources.getPlantIcon(info.plantId);
                            int iconY = boxY + (boxHeight - 30 >> 1);
                            if(icon != null) {
                                g.setColor(16777215);
                                DrawUtil.drawRect(boxX + 3, iconY, 30, 30, g);
                                g.drawImage(icon, boxX + 3, iconY, 0);
                            } else {
                                g.setColor(128, 128, 128);
                                g.fillRect(boxX + 5, iconY + 2, 10, 10);
                            }

                            int textWidth = boxWidth - 32;
                            boxX += 32;
                            int textY = boxY + 3;
                            font.drawString(g, "Sản lượng: " + info.yield, boxX + (textWidth >> 1), textY, 17);
                            textY += font.getHeight() + 3;
                            if(info.stolenTotal > 0) {
                                font.drawString(g, "Bị trộm tổng cộng: " + info.stolenTotal, boxX + (textWidth >> 1), textY, 17);
                                textY += font.getHeight() + 3;
                            }

                            if(info.stolenByMe > 0) {
                                font.drawString(g, "(Tôi trộm: " + info.stolenByMe + ")", boxX + (textWidth >> 1), textY, 17);
                                textY += font.getHeight() + 3;
                            }

                            font.drawString(g, "Thu hoạch lần " + (info.harvestCount + 1), boxX + (textWidth >> 1), textY, 17);
                        } else {
                            FarmCell info = this.game.farm.getCell(index);
                            BitmapFont font = Resources.tooltipFont;
                            int lineHeight = font.getHeight();
                            int boxWidth = font.stringWidth("00:00 den khi thu hoach") + 6 + 32;
                            int boxHeight = lineHeight * 3 + 12 + 4;
                            int boxX = x + (this.selectedCellImage.getWidth() - boxWidth >> 1);
                            int boxY = y - boxHeight - 10;
                            if(boxX < 0) {
                                boxX = 0;
                            }

                            if(boxX + boxWidth > GameCanvas.width) {
                                boxX = GameCanvas.width - boxWidth;
                            }

                            if(boxY < 0) {
                                boxY = 0;
                            }

                            if(boxY + boxHeight > GameCanvas.height) {
                                boxY = GameCanvas.height - boxHeight;
                            }

                            DrawUtil.drawPanel(boxX, boxY, boxWidth, boxHeight, g);
                            Image icon = Resources.getPlantIcon(info.plantId);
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

                            font.drawString(g, timeText, boxX + (textWidth >> 1), textY, 17);
                            int healthY = textY + (lineHeight + 3);
                            g.setColor(5781541);
                            g.fillRect(boxX + (textWidth - barWidth >> 1), healthY, barWidth, lineHeight >> 1);
                            fill = info.health * (barWidth - 2) / 100;
                            g.setColor(9551412);
                            g.fillRect(boxX + (textWidth - barWidth >> 1) + 1, healthY + 1, fill, (lineHeight >> 1) - 2);
                            font.drawString(g, "Sức sống " + info.health + "/100", boxX + (textWidth >> 1), healthY + ((lineHeight >> 1) + 3), 17);
                        }
                    }
                }
            }
        }

        drawCellMessages(start, end, gridLeft, cellWidth, gridTop, cellHeight, g);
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

                if(this.state == 9 && !this.game.inventory.isEmpty()) {
                    int selected = this.game.inventory.selectedIndex;
                    int count = this.game.inventory.getCount(selected);
                    Resources.smallFont.drawString(g, Integer.toString(count), cursorX + cursor.getWidth(), cursorY, 3);
                }
            }
            return;
        }

    }

    private boolean hasPrevPage() {
        return this.rowOffset > 0;
    }

    private boolean hasNextPage() {
        if(this.rowOffset >= 2) {
            return false;
        } else {
            int start = this.pageStart();
            return this.game.farm.cellCount >= start + this.game.farm.cellsPerPage;
        }
    }

    private boolean isTimerDone(FarmCell cell) {
        return cell.timerSeconds == 0 || (cell.timerSeconds - (System.currentTimeMillis() - cell.timerStart) / 1000L) / 60L <= 0L;
    }

    private void drawToolbar(Graphics g) {
        int centerX = GameCanvas.width >> 1;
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

        x = GameCanvas.width - buttonCount * 36 >> 1;
        int left;
        int button;
        if(GameCanvas.width < 200) {
            left = GameCanvas.width - 180 >> 1;

            // Narrow screens show five buttons centred on the selection, wrapping around
            for(int i = this.menuIndex - 2; i <= this.menuIndex + 2; ++i) {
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

    public final boolean handleKey(int key, int keyAction) {
    	if(super.handleKey(key, keyAction))
    		return true;

        int menuSize;
        switch(this.state) {
        case 100:
            if(key == 1) {
                return false;
            }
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

    public final void clearMarks() {
        for(int i = 0; i < this.cellMarked.length; ++i) {
            this.cellMarked[i] = false;
        }

    }

    private void queueAction(int cellIndex, byte action, int cellId, int itemId) {
        this.cellMarked[cellIndex] = true;
        if(this.pendingActions.isEmpty()) {
            this.lastActionTime = System.currentTimeMillis();
        }

        this.pendingActions.addElement(new FarmAction(action, cellId, itemId));
    }

    public final void showToolbar() {
        this.state = 101;
        if(this.game.farm.isOwn) {
            this.rightSoftKey = this.exitCmd;
        } else {
            this.rightSoftKey = this.returnCmd;
        }

        this.centerSoftKey = this.emptyCmd;
    }

    private void setRowOffset(int offset) {
        this.rowOffset = (byte) offset;
        PageTransition transition = new PageTransition();
        transition.start();
        this.transitions.insertElementAt(transition, 0);
    }

    public final void useVisitorCommands() {
        this.leftSoftKey = this.menuCmdAlt;
        this.rightSoftKey = this.returnCmd;
    }

    public final void useOwnerCommands() {
        this.leftSoftKey = this.menuCmd;
        this.rightSoftKey = this.exitCmd;
    }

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

    public final void setCellMessage(byte cellIndex, String text) {
        String[] lines;
        int maxWidth = GameCanvas.width / 2 - 4;
        BitmapFont font = Resources.font;
        if(font.stringWidth(text) > maxWidth) {
            lines = font.wrap(text, maxWidth);
        } else {
            lines = new String[]{text};
        }

        this.setCellLines(cellIndex, lines);
    }

    private static void drawCellMessages(int start, int end, int gridLeft, int cellWidth, int gridTop, int cellHeight, Graphics g) {
        for(int index = start; index < end; ++index) {
            int slot = index - start;
            if(messageTimes[slot] != -1L) {
                int x = gridLeft + slot % 4 * cellWidth;
                int y = gridTop + slot / 4 * cellHeight;
                String[] lines = messageLines[slot];
                int bubbleWidth = 0;

                for(int i = 0; i < lines.length; ++i) {
                    int lineWidth = Resources.font.stringWidth(lines[i]);
                    if(lineWidth > bubbleWidth) {
                        bubbleWidth = lineWidth;
                    }
                }

                bubbleWidth += 4;
                int lineHeight = Resources.font.getHeight();
                int bubbleHeight = lineHeight * lines.length + 4;
                DrawUtil.drawBubble(g, x + (cellWidth >> 1), y, bubbleWidth, bubbleHeight, 10);

                for(int i = 0; i < lines.length; ++i) {
                    Resources.font.drawString(g, lines[i], x + (cellWidth >> 1), y - 10 - bubbleHeight + lineHeight * i, 17);
                }

                if(System.currentTimeMillis() - messageTimes[slot] >= 4000L) {
                    messageTimes[slot] = -1L;
                }
            }
        }

    }

    public final void openShop() {
        if(this.game.shopScreen == null) {
            this.game.shopScreen = new ShopScreen(this.game);
        }

        this.game.shopScreen.reset();
        if(ShopCache.contains(this.game.shopScreen.shopId)) {
            this.game.shopScreen.setData(ShopCache.get(this.game.shopScreen.shopId));
            this.showScreen(this.game.shopScreen);
        } else {
            FarmClient.getInstance();
            FarmClient.requestShop(this.game.shopScreen.shopId);
            this.showScreen(this.game.shopScreen.getLoadingDialog());
            this.game.shopScreen.waiting = true;
        }

    }

    private void showTopMenu() {
        Command topLevelCmd = new Command(14, "Cấp cao nhất", this);
        Command richestCmd = new Command(15, "Giàu nhất", this);
        Vector menu;
        (menu = new Vector()).addElement(topLevelCmd);
        menu.addElement(richestCmd);
        this.showMenu(menu, 0);
    }

    private void showFriendsMenu() {
        Command myFriendsCmd = new Command(16, "Bạn của tôi", this);
        Command giftCmd = new Command(17, "Tặng quà", this);
        Vector menu;
        (menu = new Vector()).addElement(myFriendsCmd);
        menu.addElement(giftCmd);
        this.showMenu(menu, 0);
    }

    public final void onCommand(Object obj) {
    	Object[] args = (Object[])obj;
        Command command;
        switch((command = (Command)args[0]).id) {
        case 0:
            Command shopCmd = new Command(10, "Cửa hàng", this);
            Command storeCmd = new Command(11, "Nhà kho", this);
            Command friendsCmd = new Command(12, "Bạn bè..", this);
            Command topCmd = new Command(13, "Top người chơi..", this);
            Command[] items;
            (items = new Command[5])[0] = shopCmd;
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
            this.showScreen(returnDialog);
            return;
        case 3:
            ConfirmDialog exitDialog = new ConfirmDialog("Bạn muốn thoát?", 33, this);
            this.showScreen(exitDialog);
            return;
        case 4:
            if(this.game.farm.isOwn) {
                this.state = farmMenuA[this.menuIndex];
            } else {
                this.state = farmMenuB[this.menuIndex];
            }

            if(this.state == 0) {
                if(this.game.inventory.loaded) {
                    this.game.inventory.refresh();
                    this.showScreen(this.game.inventory);
                } else {
                    this.game.showWaiting();
                    RequestSender.getInstance();
                    RequestSender.requestInventory();
                }

                this.game.inventory.setCallback(new SeedPickedCallback(this));
                return;
            }

            if(this.state == 3) {
                RequestSender.getInstance().requestFriends();
                MessageDialog waitDialog = new MessageDialog("Xin chờ giây lát...", (Command)null, (Command)null, (Command)null, 2);
                waitDialog.dismissCommand = new Command("Đóng", new CloseWaitAction(this, waitDialog));
                waitDialog.show(false);
                if(this.game.playerListScreen == null) {
                    this.game.playerListScreen = new PlayerListScreen(this.game);
                }

                this.game.playerListScreen.onLoaded = new FriendListLoadedCallback(this, waitDialog);
                return;
            }

            this.centerSoftKey = this.blankCmd;
            this.rightSoftKey = this.closeCmd;
            return;
        case 5:
            this.showToolbar();
            return;
        case 6:
            int cellId = this.pageStart() + this.cellIndex;
            // Selecting the first locked cell on the own farm asks to buy more land
            if(this.game.farm.isOwn && cellId == this.game.farm.cellCount) {
                this.game.showWaiting();
                FarmClient.getInstance().requestLandInfo();
                return;
            }

            if(!this.cellMarked[cellId]) {
                this.flashTimer = 3;
                FarmCell cell = this.game.farm.getCell(cellId);
                switch(this.state) {
                    case 1:
                        if(!this.game.farm.isOwn || cell.plantId == 0) {
                            return;
                        }

                        if(cell.plantId > 0) {
                            ConfirmDialog clearDialog = new ConfirmDialog("Cây trong ô này sẽ mất vĩnh viễn, bạn có chắc muốn tiếp tục?", 14, new ClearCellConfirmListener(this, cellId, cell));
                            clearDialog.show(false);
                            return;
                        }

                        this.queueAction(cellId, (byte)93, cell.id, -1);
                        return;
                    case 2:
                        if(!this.isTimerDone(cell)) {
                            return;
                        }

                        this.queueAction(cellId, (byte)94, cell.id, -1);
                        return;
                    case 3:
                    default:
                        return;
                    case 4:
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
                        if(this.game.farm.isOwn && cell.plantId > 0) {
                            if(cell.stage == 5) {
                                this.queueAction(cellId, (byte)88, cell.id, -1);
                                return;
                            }

                            this.setCellMessage((byte)cellId, "Cây chưa đến giai đoạn thu hoạch");
                        }

                        return;
                    case 6:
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
                        if(this.game.farm.isOwn) {
                            if(this.currentPlant.type == 1 || this.currentPlant.type == 2) {
                                if(cell.plantId != 0) {
                                    this.setCellMessage((byte)cellId, "Mảnh đất này đã có cây");
                                    return;
                                }

                                this.queueAction(cellId, (byte)85, cell.id, this.currentPlant.itemId);
                                this.advanceTurn();
                                return;
                            }

                            if(this.currentPlant.type == 3 && cell.plantId > 0 && cell.fertilizer == 0 && cell.stage < 5) {
                                this.queueAction(cellId, (byte)84, cell.id, this.currentPlant.itemId);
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
                Player giftTarget = this.playerAvatar;
                if(this.game.inventory.loaded) {
                    this.game.inventory.refresh();
                    this.showScreen(this.game.inventory);
                } else {
                    this.game.showWaiting();
                    RequestSender.getInstance();
                    RequestSender.requestInventory();
                }

                this.game.inventory.setCallback(new GiftToPlayerCallback(this, giftTarget));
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
                this.game.warehouseScreen = new WarehouseScreen(this.game);
                this.game.warehouseScreen.getLoadingDialog().show(false);
                this.game.warehouseScreen.waiting = true;
                RequestSender.getInstance().requestWarehouse();
                return;
            case 12:
                this.showFriendsMenu();
                return;
            case 13:
                this.showTopMenu();
                return;
            case 14:
                this.game.showWaiting();
                RequestSender.getInstance().requestTopList((byte)90);
                if(this.game.playerListScreen == null) {
                    this.game.playerListScreen = new PlayerListScreen(this.game);
                }

                this.game.playerListScreen.load(2);
                return;
            case 15:
                this.game.showWaiting();
                RequestSender.getInstance().requestTopList((byte)91);
                if(this.game.playerListScreen == null) {
                    this.game.playerListScreen = new PlayerListScreen(this.game);
                }

                this.game.playerListScreen.load(5);
                return;
            case 16:
                this.game.showWaiting();
                RequestSender.getInstance().requestFriends();
                if(this.game.playerListScreen == null) {
                    this.game.playerListScreen = new PlayerListScreen(this.game);
                }

                this.game.playerListScreen.onLoaded = new MyFriendsLoadedCallback(this);
                this.game.playerListScreen.load(1);
                return;
            case 17:
                if(this.game.inventory.loaded) {
                    this.game.inventory.refresh();
                    this.showScreen(this.game.inventory);
                } else {
                    this.game.showWaiting();
                    RequestSender.getInstance();
                    RequestSender.requestInventory();
                }

                this.game.inventory.setCallback(new GiftPickedCallback(this));
                return;
            case 22:
                this.showScreen(this.game.homeScreen);
                FarmClient.getInstance();
                FarmClient.requestOwnFarm();
                this.game.farm.clear();
                return;
            case 33:
                this.close();
                new MenuScreen(1).open(0);
                this.onExit();
                Resources.releaseAll();
                Resources.releaseIcons();
                Resources.releasePlantImages();
                AppState.setState(0);
                return;
            }

        }

        static void queueActionFor(FarmScreen farm, int cellIndex, byte action, int cellId, int itemId) {
            farm.queueAction(cellIndex, (byte)93, cellId, -1);
        }

        static void finishTurn(FarmScreen farm) {
            if(!farm.game.inventory.isEmpty()) {
                RequestSender.getInstance().requestGiftList();
                if(farm.game.playerListScreen == null) {
                    farm.game.playerListScreen = new PlayerListScreen(farm.game);
                }

                farm.game.playerListScreen.load(3);
                farm.game.showWaiting();
            }

        }


        static {
            Static.regClass(14);
            cinitclone();
        }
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
        public static void clears() {
            farmMenuA = null;
            farmMenuB = null;
            gridX = 0;
            gridY = 0;
            messageTimes = null;
            messageLines = null;
        }
}

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Caro table (zone 1): two players, 20x20 board, five in a row wins (the server decides).
public final class Screen extends BaseScreen implements Callback {
    private MenuItem2 menuCommand;
    private MenuItem2 readyCommand;
    private MenuItem2 startCommand;
    private MenuItem2 messageCommand;
    private MenuItem2 opponentProfileCommand;
    private MenuItem2 optionCommand;
    private MenuItem2 setMoneyCommand;
    private MenuItem2 setPassCommand;
    private MenuItem2 kickCommand;
    private MenuItem2 exitBoardCommand;
    private MenuItem2 moneyOkCommand;
    private MenuItem2 passOkCommand;
    private MenuItem2 closeCommand;
    private MenuItem2 fireCommand;
    private MenuItem2 pleaseWaitCommand;
    private MenuItem2 pleaseLoseCommand;
    private MenuItem2 exitHorizontalCommand;
    private MenuItem2 okCommand;
    private MenuItem2 zoomCommand;
    private MenuItem2 zoomOkCommand;
    public int roomId;
    public int boardIndex;
    public Vector players;
    public boolean inMatch;
    // the boolean of 40/20; its meaning is unknown, kept as sent
    public boolean pendingFlag;
    private boolean gameStarted;
    private boolean waitingForStart;
    /**
     * A tile's width is -1 while the cell is empty. A stone with height 0 is drawn as a red X, any
     * other as a blue circle.
     */
    TileGrid grid;
    /**
     * -1 means nobody may move: before the game, after it, and between sending a move and the
     * server naming the next player.
     */
    int currentTurnId;
    /**
     * 0 means no timer is shown; update clears it once the time has passed.
     */
    private long turnDeadline;
    /**
     * Milliseconds, as received and added to currentTimeMillis.
     */
    private int turnSeconds;
    private int betAmount;
    private int hostId;
    /**
     * Set only when initScreen finds the local user among the players; otherwise it keeps its
     * previous value.
     */
    private int myPlayerIndex;
    /**
     * Counted in update calls. After choosing Ready, the toggle stays hidden for 50 of them.
     */
    private int readyCountdown;
    /**
     * Cell coordinates x1, y1, x2, y2 of the winning line's ends; null when no result is drawn.
     */
    int[] winLine;
    /**
     * Scroll offset in pixels into the 20-cell board. keepCursorVisible keeps it between 0 and the
     * board size minus the view.
     */
    private int viewX;
    private int viewY;
    /**
     * A single empty-cell image, drawn for every visible cell and rebuilt when the cell size
     * changes.
     */
    private static Image cellCache;

    static {
        Static.regClass(33);
        cinitclone();
    }

    /**
     * Reuses the current screen if it is a table. Otherwise a new table replaces
     * GameMenuScreen.currentScreen.
     */
    public static Screen getInstance() {
        return (GameMenuScreen.currentScreen instanceof Screen) ? (Screen) GameMenuScreen.currentScreen
                : (Screen) (GameMenuScreen.currentScreen = new Screen());
    }

    public Screen() {
        super(true);
        this.players = new Vector();
        this.currentTurnId = -1;
        this.myPlayerIndex = -1;
        this.screenId = "CARO_GAME";
        Resources.load();
        this.grid = new TileGrid();
        // These ids drive invoke; ids that invoke does not list go to super.invoke.
        this.menuCommand = new MenuItem2(0, Strings.get("menu"), this);
        this.readyCommand = new MenuItem2(1, Strings.get("ready"), this);
        this.startCommand = new MenuItem2(2, Strings.get("start"), this);
        this.messageCommand = new MenuItem2(3, Strings.get("message"), this);
        this.opponentProfileCommand = new MenuItem2(4, Strings.get("opponentProfile"), this);
        this.optionCommand = new MenuItem2(5, Strings.get("option"), this);
        this.setMoneyCommand = new MenuItem2(6, Strings.get("setMoney"), this);
        this.setPassCommand = new MenuItem2(7, Strings.get("setPass"), this);
        this.kickCommand = new MenuItem2(8, Strings.get("kick"), this);
        this.exitBoardCommand = new MenuItem2(9, Strings.get("exitBoard"), this);
        this.moneyOkCommand = new MenuItem2(10, Strings.get("OK"), this);
        this.passOkCommand = new MenuItem2(11, Strings.get("OK"), this);
        this.closeCommand = new MenuItem2(12, Strings.get("close"), this);
        this.fireCommand = new MenuItem2(13, Strings.get("fire"), this);
        this.pleaseWaitCommand = new MenuItem2(14, Strings.get("pleaseWait"), this);
        this.pleaseLoseCommand = new MenuItem2(16, Strings.get("pleaseLose"), this);
        this.exitHorizontalCommand = new MenuItem2(17, Strings.get("exitHorizontal"), this);
        this.okCommand = new MenuItem2(21, Strings.get("OK"), this);
        this.zoomCommand = new MenuItem2(23, Strings.get("zoom"), this);
        this.zoomOkCommand = new MenuItem2(24, Strings.get("OK"), this);
        // The right soft key opens the table menu until a game ends.
        this.rightCommand = this.menuCommand;
    }

    public final void initScreen(int roomId, int boardIndex, int hostId, int bet, Vector players) {
        this.roomId = roomId;
        this.boardIndex = boardIndex;
        this.betAmount = bet;
        this.players = players;
        // Must follow the assignment of players, since setHost marks the host inside this.players.
        this.setHost(hostId);
        for (int i = 0; i < players.size(); ++i) {
            if (((Item3) players.elementAt(i)).quantity == GameMenuScreen.gameCanvas.quantity) {
                this.myPlayerIndex = i;
                break;
            }
        }
    }

    // ---- packets

    // 40/20: the game starts; duration in ms as in Co Tuong
    public final void startTurn(int turnId, int duration) {
        // Clears the previous result and board, so the last finished board stays drawn until Close
        // or the next start.
        this.gameStarted = true;
        this.inMatch = true;
        this.waitingForStart = false;
        this.winLine = null;
        this.grid.reset();
        this.currentTurnId = turnId;
        this.turnSeconds = duration;
        this.turnDeadline = System.currentTimeMillis() + (long) duration;
        if (turnId == GameMenuScreen.gameCanvas.quantity) {
            Tooltip.showMessage(Strings.get("youFirstFire"));
        } else {
            Tooltip.showMessage(Strings.get("enemyFirstFire"));
        }
    }

    // 40/21: a stone of userId at x,y; then it is nextUserId's turn
    public final void applyMove(int userId, byte x, byte y, int nextUserId) {
        // A move outside 0..19 or onto an occupied cell is not placed, but the turn still passes
        // and the timer restarts.
        if (x >= 0 && x < 20 && y >= 0 && y < 20 && this.grid.getTile(x, y).width == -1) {
            this.grid.placeTile(x, y, userId);
        }
        this.currentTurnId = nextUserId;
        this.turnDeadline = System.currentTimeMillis() + (long) this.turnSeconds;
    }

    // 40/22: the winner, his last stone and the ends of the winning line
    public final void applyBoard(int winnerId, byte x, byte y, byte x1, byte y1, byte x2, byte y2) {
        // The winning stone is placed under the same check. The line ends are kept as received,
        // without a range check.
        if (x >= 0 && x < 20 && y >= 0 && y < 20 && this.grid.getTile(x, y).width == -1) {
            this.grid.placeTile(x, y, winnerId);
        }
        this.winLine = new int[]{x1, y1, x2, y2};
        Item3 winner = this.getPlayer(winnerId);
        if (winner != null) {
            showNotice(winner.name + " " + Strings.get("wonT"));
        }
    }

    // the game is over; the board stays until "close"
    public final void resetBoard(String reason) {
        // Leaves gameStarted true so the final board stays drawn. Only Close is offered, and Close
        // (12) returns to the pre-game view.
        this.rightCommand = null;
        this.leftCommand = this.closeCommand;
        this.centerCommand = null;
        this.inMatch = false;
        this.currentTurnId = -1;
        this.turnDeadline = 0L;
        this.waitingForStart = true;
        if (reason != null) {
            Tooltip t = new Tooltip();
            t.setText(reason);
            t.show(60, 2);
        }
    }

    // the base screen's chat line sends here, as in Co Tuong
    public final void sendMessage(String message) {
        // Shown locally first, so the sender sees the line without waiting for the server.
        showChatMessage(GameMenuScreen.gameCanvas.quantity, message);
        NetworkSender2.sendChat(this.roomId, this.boardIndex, message);
    }

    public static void showChatMessage(int playerId, String message) {
        Tooltip t = new Tooltip();
        t.setText(message);
        t.show(40, GameMenuScreen.gameCanvas.quantity == playerId ? 0 : 2);
    }

    public static void showNotice(String text) {
        Tooltip t = new Tooltip();
        t.setText(text);
        t.show(30, 4);
    }

    /**
     * Returns null if no seat has the id. Empty seats carry -1, so asking for -1 returns the first
     * empty seat.
     */
    public final Item3 getPlayer(int playerId) {
        for (int i = 0; i < this.players.size(); ++i) {
            Item3 p = (Item3) this.players.elementAt(i);
            if (p.quantity == playerId) {
                return p;
            }
        }
        return null;
    }

    /**
     * slot must lie within the current players vector; Vector.setElementAt throws otherwise.
     */
    public final void setPlayer(int slot, Item3 info) {
        this.players.setElementAt(info, slot);
    }

    /**
     * Empties every seat with this id in place instead of removing it, so seat indexes, including
     * myPlayerIndex, keep their meaning.
     */
    public final void removePlayer(int playerId) {
        for (int i = 0; i < this.players.size(); ++i) {
            Item3 p = (Item3) this.players.elementAt(i);
            if (p.quantity == playerId) {
                p.quantity = -1;
                p.setName("");
            }
        }
    }

    /**
     * Only a kick of the local user shows a dialog. Its OK (21) fetches the board list.
     */
    public final void onPlayerKicked(int playerId) {
        if (playerId == GameMenuScreen.gameCanvas.quantity) {
            Dialog.showDialog(Strings.get("youAreKicked"), null, this.okCommand, null);
        }
    }

    /**
     * Marks the new host but does not unmark an earlier one; clearReadyFlags does that.
     */
    public final void setHost(int id) {
        this.hostId = id;
        for (int i = 0; i < this.players.size(); ++i) {
            Item3 p = (Item3) this.players.elementAt(i);
            if (p.quantity == this.hostId) {
                p.selected = true;
            }
        }
    }

    /**
     * selected doubles as the ready flag, and the host always counts as selected.
     */
    public final void setPlayerReady(int playerId, boolean ready) {
        Item3 p = this.getPlayer(playerId);
        if (p != null) {
            p.selected = ready;
            if (ready) {
                showChatMessage(playerId, p.name + Strings.get("readyed"));
            }
        }
    }

    /**
     * A new bet clears every ready flag except the host's, so players must confirm again.
     */
    public final void setBet(int amount) {
        this.betAmount = amount;
        this.clearReadyFlags();
    }

    public final void clearReadyFlags() {
        for (int i = 0; i < this.players.size(); ++i) {
            Item3 p = (Item3) this.players.elementAt(i);
            p.selected = p.quantity == this.hostId;
        }
    }

    // ---- zoom (Point2.typeId = cell size in px)

    public static void refresh(Screen screen) {
        // After a zoom, the cached cell is rebuilt on the next paint and the view is re-clamped to
        // the new size.
        cellCache = null;
        screen.keepCursorVisible();
    }

    public static void clearCache() {
        cellCache = null;
    }

    // ---- input

    private boolean boardHasInput() {
        // Board keys and taps work only while a game is shown and no overlay or dialog is open;
        // otherwise input goes to the base screen.
        return this.gameStarted && this.overlay == null && BaseScreen.activeDialog == null;
    }

    private boolean isMyTurn() {
        return this.inMatch && this.currentTurnId == GameMenuScreen.gameCanvas.quantity;
    }

    // the client checks: a game runs, it is my turn, the cell is empty
    private void placeStone() {
        Point2 tile = this.grid.getCurrentTile();
        if (!isMyTurn() || tile.width != -1) {
            return;
        }
        // Cleared before sending, so a second press cannot send another move before the server
        // names the next player.
        this.currentTurnId = -1;
        PacketSender.getInstance();
        PacketSender.sendByteAction(this.roomId, this.boardIndex, (byte) tile.x, (byte) tile.y);
    }

    public final boolean handleKey(int type, int key) {
        // -1 and -2 move the cursor up and down, -3 and -4 left and right. At an edge the cursor
        // stays, yet the key is still consumed.
        if (boardHasInput() && type == 0 && key >= -4 && key <= -1) {
            int x = this.grid.cursorX, y = this.grid.cursorY;
            if (key == -1 && y > 0) {
                y--;
            } else if (key == -2 && y < 19) {
                y++;
            } else if (key == -3 && x > 0) {
                x--;
            } else if (key == -4 && x < 19) {
                x++;
            }
            this.grid.setCursor(x, y);
            this.keepCursorVisible();
            return true;
        }
        return super.handleKey(type, key);
    }

    public final void pointerPressed(int x, int y) {
        int cell = Point2.typeId;
        if (boardHasInput() && y > Layout.barHeight && y < Display2.screenHeight - Layout.barHeight) {
            // Converts the tap to a cell. Example: cell 20, bar 30, viewX 40, viewY 0, and a tap
            // at (75, 95) give cell (5, 3). Tapping the cursor cell places a stone; any other cell
            // only moves the cursor.
            int cx = (x + this.viewX) / cell, cy = (y - Layout.barHeight + this.viewY) / cell;
            if (cx >= 0 && cx < 20 && cy >= 0 && cy < 20) {
                if (cx == this.grid.cursorX && cy == this.grid.cursorY) {
                    placeStone();
                } else {
                    this.grid.setCursor(cx, cy);
                }
                return;
            }
        }
        super.pointerPressed(x, y);
    }

    /**
     * Scrolls so the cursor cell lies fully in the view between the bars, then clamps to
     * 0..20*cell minus the view. Example: cell 24, width 240 and cursor x 15 give cx 360 and viewX
     * 144. A board smaller than the view stays at 0.
     */
    private void keepCursorVisible() {
        int cell = Point2.typeId;
        int w = Display2.screenWidth, h = Display2.screenHeight - 2 * Layout.barHeight;
        int cx = this.grid.cursorX * cell, cy = this.grid.cursorY * cell;
        if (cx < this.viewX) {
            this.viewX = cx;
        } else if (cx + cell > this.viewX + w) {
            this.viewX = cx + cell - w;
        }
        if (cy < this.viewY) {
            this.viewY = cy;
        } else if (cy + cell > this.viewY + h) {
            this.viewY = cy + cell - h;
        }
        int maxX = 20 * cell - w, maxY = 20 * cell - h;
        this.viewX = Math.max(0, Math.min(this.viewX, maxX > 0 ? maxX : 0));
        this.viewY = Math.max(0, Math.min(this.viewY, maxY > 0 ? maxY : 0));
    }

    // ---- frame

    public final void update() {
        super.update();
        if (this.readyCountdown > 0) {
            --this.readyCountdown;
        }
        if (!this.gameStarted) {
            if (this.hostId == GameMenuScreen.gameCanvas.quantity) {
                // The host gets Start only with at least two seats, none of them empty, and every
                // other player ready.
                boolean allReady = this.players.size() > 1;
                for (int i = 0; i < this.players.size(); ++i) {
                    Item3 p = (Item3) this.players.elementAt(i);
                    if (p.quantity == -1 || (p.quantity != this.hostId && !p.selected)) {
                        allReady = false;
                    }
                }
                this.leftCommand = allReady ? this.startCommand : null;
            } else {
                this.leftCommand = this.readyCommand;
                Item3 me = this.getPlayer(GameMenuScreen.gameCanvas.quantity);
                if (me != null && me.selected) {
                    this.readyCommand.label = Strings.get("noReady");
                    // Right after choosing Ready the toggle is hidden until readyCountdown runs
                    // out, so No-ready cannot be sent at once.
                    if (this.readyCountdown > 0) {
                        this.leftCommand = null;
                    }
                } else {
                    this.readyCommand.label = Strings.get("ready");
                }
            }
        } else if (this.waitingForStart) {
            this.leftCommand = this.closeCommand;
            this.centerCommand = null;
        } else if (isMyTurn()) {
            this.leftCommand = this.fireCommand;
            this.centerCommand = this.fireCommand;
        } else {
            this.leftCommand = this.pleaseWaitCommand;
            this.centerCommand = null;
        }
        // Expiry only hides the timer; nothing is sent from here.
        if (this.turnDeadline != 0L && System.currentTimeMillis() > this.turnDeadline) {
            this.turnDeadline = 0L;
        }
    }

    // the table is drawn as the screen's background: BaseScreen.paint() paints the background first
    private void paintTable() {
        Graphics g = Display2.graphics;
        if (this.gameStarted) {
            this.paintBoard(g);
        } else {
            g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
            Fonts.font.drawText(g, new StringBuffer().append(Strings.get("cuoc")).append(NumberUtil.formatNumber((long) this.betAmount)).append(" ").append("\u0111\u1eadu").toString(), Display2.centerX, Display2.centerY - 15, 17);
            this.paintPlayers(g);
        }
        // Drops translation and resets the clip to the whole screen, so the base screen's later
        // painting starts from a known state.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
    }

    private void paintBoard(Graphics g) {
        int cell = Point2.typeId;
        int top = Layout.barHeight;
        // The clip keeps cells off the top and bottom bars.
        g.setClip(0, top, Display2.screenWidth, Display2.screenHeight - 2 * top);
        // The width check rebuilds the image after a zoom even when refresh was not called.
        if (cellCache == null || cellCache.getWidth() != cell) {
            cellCache = Image.createImage(cell, cell);
            Graphics cg = cellCache.getGraphics();
            cg.setColor(0xFFFFF0);
            cg.fillRect(0, 0, cell, cell);
            cg.setColor(0xA0A0C0);
            // drawRect covers cell + 1 pixels, so only the top and left lines fall inside the
            // image; the neighbouring cells' lines close each cell.
            cg.drawRect(0, 0, cell, cell);
        }
        int x0 = -this.viewX, y0 = top - this.viewY;
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < 20; j++) {
                int px = x0 + i * cell, py = y0 + j * cell;
                if (px + cell < 0 || px > Display2.screenWidth || py + cell < top || py > Display2.screenHeight) {
                    continue;
                }
                g.drawImage(cellCache, px, py, Graphics.LEFT | Graphics.TOP);
                Point2 tile = this.grid.getTile(i, j);
                if (tile.width != -1) {
                    // The inset keeps the mark inside the cell lines. Example: cell 20 gives m = 5
                    // and a 10 px mark.
                    int m = cell / 5 + 1;
                    if (tile.height == 0) {
                        g.setColor(0xD00000);
                        g.drawLine(px + m, py + m, px + cell - m, py + cell - m);
                        g.drawLine(px + cell - m, py + m, px + m, py + cell - m);
                    } else {
                        g.setColor(0x0000D0);
                        g.drawArc(px + m, py + m, cell - 2 * m, cell - 2 * m, 0, 360);
                    }
                }
            }
        }
        if (this.winLine != null) {
            int h = cell / 2;
            g.setColor(0x00A000);
            g.drawLine(x0 + this.winLine[0] * cell + h, y0 + this.winLine[1] * cell + h, x0 + this.winLine[2] * cell + h, y0 + this.winLine[3] * cell + h);
        }
        if (this.inMatch) {
            g.setColor(isMyTurn() ? 0xFF8000 : 0x808080);
            g.drawRect(x0 + this.grid.cursorX * cell, y0 + this.grid.cursorY * cell, cell, cell);
        }
        g.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
        // names and time left of the two players over the board
        int line = Display2.screenHeight - Layout.barHeight - Fonts.font.getHeight() - 1;
        // The local player's name goes on the bottom line and the opponent's under the top bar.
        // The player whose turn it is also shows whole seconds left.
        for (int i = 0; i < this.players.size(); ++i) {
            Item3 p = (Item3) this.players.elementAt(i);
            if (p.quantity == -1) {
                continue;
            }
            StringBuffer text = new StringBuffer(p.name);
            if (p.quantity == this.currentTurnId && this.turnDeadline != 0L) {
                text.append(" (").append((this.turnDeadline - System.currentTimeMillis()) / 1000L).append(")");
            }
            if (p.quantity == GameMenuScreen.gameCanvas.quantity) {
                Fonts.font.drawText(g, text.toString(), Display2.centerX, line, 17);
            } else {
                Fonts.font.drawText(g, text.toString(), Display2.centerX, top + 1, 17);
            }
        }
    }

    private void paintPlayers(Graphics g) {
        for (int i = 0; i < this.players.size(); ++i) {
            Item3 p = (Item3) this.players.elementAt(i);
            if (p.quantity == -1) {
                continue;
            }
            boolean me = p.quantity == GameMenuScreen.gameCanvas.quantity;
            // In the waiting view the local player sits at the bottom and the opponent at the top.
            // The host mark takes priority over the ready mark.
            int y = me ? Display2.screenHeight - Layout.barHeight - 60 : Layout.barHeight + 6;
            Image icon = Resources.getImage(p.level);
            if (icon != null) {
                // Anchor 17 is HCENTER|TOP; the marks below use 3, HCENTER|VCENTER.
                g.drawImage(icon, Display2.centerX, y, 17);
            }
            Fonts.font.drawText(g, p.name, Display2.centerX + 20, y, 20);
            Fonts.font.drawText(g, p.costText + " \u0111\u1eadu", Display2.centerX + 20, y + Fonts.font.getHeight() + 1, 20);
            Fonts.font.drawText(g, new StringBuffer().append("Lv:").append(p.pages.first).append("+").append(p.pages.third).append("%").toString(), Display2.centerX + 20, y + (Fonts.font.getHeight() << 1) + 2, 20);
            if (p.quantity == this.hostId) {
                g.drawImage(Resources.hostMarkImage, Display2.centerX, y - 5, 3);
            } else if (p.selected) {
                g.drawImage(Resources.readyMarkImage, Display2.centerX, y - 5, 3);
            }
        }
    }

    public final void paintBackground() {
        Display2.graphics.setColor(2425856);
        Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        this.paintTable();
    }

    // ---- commands

    private void showTurnCommands() {
        // full means no seat is empty. Kick, profile and emotions need an opponent present.
        boolean full = true;
        for (int i = 0; i < this.players.size(); ++i) {
            if (((Item3) this.players.elementAt(i)).quantity == -1) {
                full = false;
            }
        }
        Vector items = new Vector();
        // Only the host gets table options and kick, and only between games.
        if (!this.inMatch && this.hostId == GameMenuScreen.gameCanvas.quantity) {
            items.addElement(this.optionCommand);
            if (full) {
                items.addElement(this.kickCommand);
            }
        }
        if (this.inMatch) {
            items.addElement(this.pleaseLoseCommand);
        }
        if (full) {
            items.addElement(this.opponentProfileCommand);
            items.addElement(GameMenuScreen.emotionButton);
        }
        items.addElement(this.zoomCommand);
        items.addElement(this.messageCommand);
        // Leaving during a match uses 17, which resets the board first.
        items.addElement(this.inMatch ? this.exitHorizontalCommand : this.exitBoardCommand);
        this.showMenu(items, 0);
    }

    private void showZoom() {
        Dialog dialog = new Dialog(10, Display2.centerY - 20, Display2.screenWidth - 20, 40);
        Slider slider = new Slider(5, 10, Display2.screenWidth - 30);
        slider.max = 20;
        // The slider runs 0..20 and maps to cell sizes 12..32 px.
        slider.value = Point2.typeId - 12;
        slider.listener = new SizeCallback(this);
        dialog.addChild(slider, false);
        dialog.fireCommand = this.zoomOkCommand;
        dialog.show(true);
        slider.requestFocus();
    }

    public final void invoke(Object eventArg) {
        MenuItem2 item = (MenuItem2) ((Object[]) eventArg)[0];
        switch (item.id) {
            case 0:
                this.showTurnCommands();
                return;
            case 1: {
                Item3 me = this.getPlayer(GameMenuScreen.gameCanvas.quantity);
                // Toggles readiness; with no seat found, the user counts as not ready. Money is
                // checked only when becoming ready.
                boolean becomeReady = me == null || !me.selected;
                if (becomeReady) {
                    if (GameMenuScreen.gameCanvas.costValue < this.betAmount) {
                        GameMenuScreen.showInfo(Strings.get("youCantReadyLessMoney"));
                        return;
                    }
                    this.readyCountdown = 50;
                }
                GameMenuScreen.showInfo(Strings.get("readyWait"));
                NetworkSender2.sendReady(this.roomId, this.boardIndex, becomeReady);
                return;
            }
            case 2:
                if (this.betAmount > GameMenuScreen.gameCanvas.costValue) {
                    GameMenuScreen.showInfo(Strings.get("youCantStartLessMoney"));
                    return;
                }
                GameMenuScreen.showInfo(Strings.get("StartWait"));
                NetworkSender2.sendStart(this.roomId, this.boardIndex);
                return;
            case 3:
                (new MenuScreen()).open(1, true);
                return;
            case 4:
                for (int i = 0; i < this.players.size(); ++i) {
                    Item3 p = (Item3) this.players.elementAt(i);
                    // Asks for the profile of every other occupied seat.
                    if (p.quantity != GameMenuScreen.gameCanvas.quantity && p.quantity != -1) {
                        GameMenuScreen.showWaiting();
                        NetworkSender2.requestProfile(p.name);
                    }
                }
                return;
            case 5: {
                Vector options = new Vector();
                options.addElement(this.setMoneyCommand);
                options.addElement(this.setPassCommand);
                this.showMenu(options, 0);
                return;
            }
            case 6:
                GameMenuScreen.showConfirmDialog(Strings.get("numTienCuoc"), this.moneyOkCommand, GameMenuScreen.cancelButton, 1);
                return;
            case 7:
                GameMenuScreen.showConfirmDialog(Strings.get("setPass"), this.passOkCommand, GameMenuScreen.cancelButton, 3);
                return;
            case 8:
                for (int i = 0; i < this.players.size(); ++i) {
                    Item3 p = (Item3) this.players.elementAt(i);
                    if (p.quantity != GameMenuScreen.gameCanvas.quantity && p.quantity != -1) {
                        NetworkSender2.kickPlayer(this.roomId, this.boardIndex, p.quantity);
                    }
                }
                return;
            case 9:
                GameMenuScreen.showCancelableInfo(Strings.get("waitExitBoard"));
                NetworkSender2.leaveBoard(this.roomId, this.boardIndex);
                NetworkSender2.requestBoardList(this.roomId);
                return;
            case 10: {
                OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
                try {
                    // Text that is not a number throws and is swallowed, and a negative bet
                    // returns early. Both leave the form open and send nothing.
                    int bet = Integer.parseInt(form.titleBox.getText());
                    if (bet < 0) {
                        return;
                    }
                    // The form closes before the money check, so an over-limit bet shows the
                    // notice and nothing is sent.
                    Display2.getCurrentScreen().goBack();
                    if (bet > GameMenuScreen.gameCanvas.costValue) {
                        GameMenuScreen.showInfo(new StringBuffer().append(Strings.get("banChiCo")).append(GameMenuScreen.gameCanvas.costLabel).append(Strings.get("setMaxMoney")).toString());
                    } else {
                        NetworkSender2.setBet(this.roomId, this.boardIndex, bet);
                    }
                } catch (Exception e) {
                }
                return;
            }
            case 11: {
                OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
                // The password is sent as typed, without checks.
                NetworkSender2.setPassword(this.roomId, this.boardIndex, form.titleBox.getText());
                GameMenuScreen.showOkDialog(Strings.get("setPassed"), true);
                return;
            }
            case 12:
                // Close after a game returns to the waiting view with the players and the menu
                // key.
                this.gameStarted = false;
                this.waitingForStart = false;
                this.centerCommand = null;
                this.rightCommand = this.menuCommand;
                return;
            case 13:
                this.placeStone();
                return;
            case 14:
                return;
            case 16: {
                // resign
                PacketSender.getInstance();
                Packet packet = new Packet(40);
                packet.writeByte2(27);
                packet.writeInt2(this.roomId);
                packet.writeInt2(this.boardIndex);
                NetworkSender2.instance.handle(packet);
                packet.close();
                return;
            }
            case 17:
                // Reset first, so no move can be sent while leaving; null skips the reason
                // tooltip.
                this.resetBoard(null);
                GameMenuScreen.showCancelableInfo(Strings.get("gettingBoardList"));
                NetworkSender2.leaveBoard(this.roomId, this.boardIndex);
                NetworkSender2.requestBoardList(this.roomId);
                return;
            case 21:
                if (!Display2.isShowing(getInstance())) {
                    BaseScreen.show((Dialog) null);
                }
                GameMenuScreen.showCancelableInfo(Strings.get("gettingBoardList"));
                NetworkSender2.requestBoardList(this.roomId);
                return;
            case 23:
                this.showZoom();
                return;
            case 24:
                Display2.getCurrentScreen().goBack();
                return;
            default:
                super.invoke(eventArg);
        }
    }

    /**
     * Both of these only drop the cell image; paintBoard rebuilds it on demand.
     */
    public static void cinitclone() {
        cellCache = null;
    }

    public static void clears() {
        cellCache = null;
    }
}

/*
 * Screen for one two-seat game table, run in two phases chosen by startPhase: a lobby where seats
 * fill, players mark ready, and the owner sets bet, password, kicks or starts; and a board phase
 * where BoardController takes pointer input and sendFire transmits the chosen move. Methods called
 * from outside (setRoom, setHost, setPlayerReady, setBet, startTurn, onRemoteFire, reset,
 * onKicked, askDraw) write the shared fields, and update() re-derives the left soft key from them
 * each frame, while paint() draws the lobby or the board. Seats hold PlayerInfo entries, where id
 * -1 marks an empty seat and the local player is the one whose id equals MainMenu.display.score.
 * Every menu item carries an id that onCommand switches on.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class CoTuongTable extends GameScreen2 implements Callback{
    private static String cachedText;
    // board states
    private BoardController chessBoard;
    /**
     * Set by startTurn and cleared by the Close command (case 12); update, paint and the pointer
     * handlers branch on it.
     */
    private boolean startPhase = false;
    /**
     * Milliseconds allowed per turn; onRemoteFire adds it to the current time to restart the
     * countdown after each move.
     */
    private int turnTime;
    /**
     * Absolute time in milliseconds at which the current turn runs out; 0 means no countdown is
     * drawn, and update sets it to 0 once that time has passed.
     */
    private long turnDeadline;
    /**
     * Drawn in the lobby from the last element upward; nothing in this class adds to it.
     */
    private Vector chatMessages = new Vector();
    /**
     * Bet for the table: ready and start are refused while MainMenu.display.elapsedTime is below
     * it, and setBet clears every ready flag when it changes.
     */
    private int entryCost;
    // player whose turn it is
    private int turnPlayer = -1;
    private int tableOwner;
    /**
     * Despite its name this holds the current time sampled by update; drawTimers subtracts it from
     * turnDeadline.
     */
    private long lastRemaining;
    /**
     * Replaced wholesale by setRoom; update reads seats 0 and 1, so it must hold at least two
     * entries before the lobby is updated.
     */
    public Vector players = new Vector();
    public int roomId;
    public int tableId;
    /**
     * Seat of the local player as found by setRoom; used by the ready command, and stays -1 or its
     * old value if the player is not seated.
     */
    private int mySeatIndex = -1;
    /**
     * Frame countdown started at 50 when the player readies; while it is positive and the player
     * is ready, the left key is hidden, so an un-ready cannot follow at once.
     */
    private int readyWaitTime;
    // set once the game has ended
    private boolean gameOver;
    // menu
    private MenuItem readyAction;
    private MenuItem messageAction;
    private MenuItem menuAction;
    private MenuItem tableMenuAction;
    private MenuItem drawAction;
    private MenuItem surrenderAction;
    private MenuItem exitBoardAction;
    private MenuItem startAction;
    private MenuItem setMoneyAction;
    private MenuItem setPassAction;
    private MenuItem kickAllAction;
    private MenuItem okMoneyAction;
    private MenuItem okPassAction;
    private MenuItem closeAction;
    private MenuItem profileAction;
    private MenuItem waitAction;
    private MenuItem confirmSurrenderAction;
    private MenuItem refuseSurrenderAction;
    private MenuItem exitAction;
    private MenuItem yesAction;
    private MenuItem noAction;
    private MenuItem okExitAction;
    /**
     * True between startTurn and reset; buildMenu uses it to pick in-game or lobby entries.
     */
    public boolean gaming;

    static {
        // Registers this class with Static under 31, then clears the cached text.
        Static.regClass(31);
        cinitclone();
    }

    /**
     * Reuses the current screen when it is already this type; otherwise a new one is created and
     * installed as MainMenu.screen.
     */
    public static CoTuongTable getInstance() {
        if (MainMenu.screen instanceof CoTuongTable) {
            return (CoTuongTable) MainMenu.screen;
        }
        CoTuongTable instance = new CoTuongTable();
        MainMenu.screen = instance;
        return instance;
    }
    public CoTuongTable() {
        super(true);
        this.screenName = "COTUONG_GAME";
        Assets.load();
        // main menu
        this.mainMenuCmd = new MenuItem(0, Strings.get("menu"), this);
        this.readyAction = new MenuItem(1, Strings.get("ready"), this);
        this.startAction = new MenuItem(2, Strings.get("start"), this);
        this.messageAction = new MenuItem(3, Strings.get("message"), this);
        this.profileAction = new MenuItem(4, Strings.get("opponentProfile"), this);
        this.tableMenuAction = new MenuItem(5, Strings.get("option"), this);
        this.setMoneyAction = new MenuItem(6, Strings.get("setMoney"), this);
        this.setPassAction = new MenuItem(7, Strings.get("setPass"), this);
        this.kickAllAction = new MenuItem(8, Strings.get("kick"), this);
        this.exitBoardAction = new MenuItem(9, Strings.get("exitBoard"), this);
        this.okMoneyAction = new MenuItem(10, Strings.get("OK"), this);
        this.okPassAction = new MenuItem(11, Strings.get("OK"), this);
        this.closeAction = new MenuItem(12, Strings.get("close"), this);
        this.surrenderAction = new MenuItem(13, Strings.get("fire"), this);
        this.waitAction = new MenuItem(14, Strings.get("pleaseWait"), this);
        this.drawAction = new MenuItem(15, Strings.get("pleaseDraw"), this);
        this.confirmSurrenderAction = new MenuItem(16, Strings.get("pleaseLose"), this);
        this.exitAction = new MenuItem(17, Strings.get("exitHorizontal"), this);
        this.yesAction = new MenuItem(18, Strings.get("yes"), this);
        this.noAction = new MenuItem(19, Strings.get("no"), this);
        this.menuAction = new MenuItem(20, Strings.get("menu"), this);
        this.okExitAction = new MenuItem(21, Strings.get("OK"), this);
        new MenuItem(22, Strings.get("invitePlayer"), this);
        this.gameOver = false;
        this.setActive(true);
    }
    /**
     * Ends the game locally: no menu, only Close, no turn or countdown. A non-null message, even
     * an empty one, is shown in a popup.
     */
    public final void reset(String message) {
        this.mainMenuCmd = null;
        this.leftCmd = this.closeAction;
        this.gaming = false;
        this.turnPlayer = -1;
        this.turnTime = 0;
        this.gameOver = true;
        if (message != null) {
            MessagePopup messagePopup = new MessagePopup();
            messagePopup.setText2(message);
            messagePopup.show(60, 2);
        }
    }
    private void buildMenu() {
        // Stays true when no seat has id -1, which includes an empty players vector.
        boolean isRoomFull = true;
        for (int j = 0; j < this.players.size(); ++j) {
            if (((PlayerInfo) this.players.elementAt(j)).id == -1) {
                isRoomFull = false;
                break;
            }
        }
        Vector menuitems = new Vector();
        // Only the owner gets table options outside a game, and the kick entry only when every
        // seat is taken.
        if (!this.gaming && this.tableOwner == MainMenu.display.score) {
            menuitems.addElement(this.tableMenuAction);
            if (isRoomFull) {
                menuitems.addElement(this.kickAllAction); 
            }
        }
        if (this.gaming) {
            // A draw offer is listed only on the local player's own turn.
            if (MainMenu.display.score == this.turnPlayer) {
                menuitems.addElement(this.drawAction);
            }
            menuitems.addElement(this.confirmSurrenderAction);
            menuitems.addElement(this.profileAction);
            menuitems.addElement(MainMenu.emotionItem);
        } else if (isRoomFull) {
            menuitems.addElement(this.profileAction);
            menuitems.addElement(MainMenu.emotionItem);
        }
        menuitems.addElement(this.messageAction);
        if (!this.gaming) {
            menuitems.addElement(this.exitBoardAction);
        } else {
            menuitems.addElement(this.exitAction);
        }
        this.showMenu(menuitems, 0);
    }
    /**
     * p0 is the id of the player who moves first and p1 the turn length in milliseconds, for
     * example p1 30000 puts the deadline 30 seconds ahead. A fresh BoardController is built for
     * every game.
     */
    public final void startTurn(int p0, int p1) {
        this.startPhase = true;
        this.gaming = true;
        this.leftCmd = this.surrenderAction;
        this.mainMenuCmd = this.menuAction;
        this.turnPlayer = p0;
        this.turnTime = p1;
        this.gameOver = false;
        this.turnDeadline = System.currentTimeMillis() + p1;
        this.chessBoard = new BoardController();
        if (p0 == MainMenu.display.score) {
            MessagePopup.showMessage(Strings.get("youFirstFire"));
        } else {
            BoardController.selfTurn = true;
            MessagePopup.showMessage(Strings.get("enemyFirstFire"));
        }
    }
    public final boolean onPointerPressed(int p0, int p1) {
        // The superclass sees every press; the board only picks a piece in the board phase when no
        // dialog is open, and the press then counts as handled.
        super.onPointerPressed(p0, p1);
        if (!this.startPhase) {
            return false;
        }
        if (this.dialog == null && GameScreen2.activeDialog == null) {
            this.chessBoard.pickPiece(p0, p1);
        }
        return true;
    }
    /**
     * With a target in selectedYard, its two coordinates are sent and the selection dropped; with
     * none, the board selection is reset instead.
     */
    private void sendFire() {
        if (this.chessBoard.selectedYard != null) {
            this.turnPlayer = -1;
            PacketSender.getInstance();
            PacketSender.sendByteAction(this.roomId, this.tableId, this.chessBoard.selectedYard[0], this.chessBoard.selectedYard[1]);
            this.chessBoard.selectedYard = null;
        } else {
            this.chessBoard.reset();
        }
    }
    public final void update() {
        if (!this.startPhase) {
            super.update();
            if (this.readyWaitTime > 0) {
                --this.readyWaitTime;
            }
            // The owner counts as ready without a flag, so Start appears only when both seats are
            // filled and the other player is ready; for example, seats [owner, guest not ready]
            // leave leftCmd null.
            if (this.tableOwner == MainMenu.display.score) {
                this.startAction.label = Strings.get("start");
                boolean canStart = true;
                for (int i = 0; i < 2; ++i) {
                    final PlayerInfo player = (PlayerInfo) this.players.elementAt(i);
                    if (player.id == -1 || (player.id != MainMenu.display.score && !player.ready)) {
                        canStart = false;
                    }
                }
                if (canStart) {
                    this.leftCmd = this.startAction;
                } else {
                    this.leftCmd = null;
                }
            } else {
                // Non-owners always get the ready item, labelled by their current state; it is
                // hidden during readyWaitTime after readying.
                this.leftCmd = this.readyAction;
                for (int j = 0; j < 2; ++j) {
                    final PlayerInfo p = (PlayerInfo) this.players.elementAt(j);
                    if (p.id == MainMenu.display.score) {
                        if (p.ready) {
                            this.readyAction.label = Strings.get("noReady");
                            if (this.readyWaitTime > 0) {
                                this.leftCmd = null;
                            }
                        } else {
                            this.readyAction.label = Strings.get("ready");
                        }
                    }
                }
            }
        } else {
            super.update();
            // After the game ends only Close is offered; otherwise the key is Surrender on the
            // local player's turn and Wait on the opponent's.
            if (this.gameOver) {
                this.mainMenuCmd = null;
                this.leftCmd = this.closeAction;
            } else {
                if (this.turnPlayer == MainMenu.display.score) {
                    this.leftCmd = this.surrenderAction;
                } else {
                    this.leftCmd = this.waitAction;
                }
            }
            if (this.turnDeadline != 0L) {
                this.lastRemaining = System.currentTimeMillis();
                // Once the deadline passes it is zeroed, which stops drawTimers from showing a
                // countdown.
                if (this.lastRemaining > this.turnDeadline) {
                    this.turnDeadline = 0L;
                }
            }
        }
        // Popups advance in both phases.
        for (int k = 0; k < MessagePopup.instances.size(); ++k) {
            ((MessagePopup) MessagePopup.instances.elementAt(k)).update();
        }
    }
    /**
     * Writes one line per occupied seat: the local player near the bottom, above the level line,
     * and the opponent at the top.
     */
    private void drawTimers() {
        for (int startY = 0; startY < this.players.size(); ++startY) {
            final PlayerInfo player = (PlayerInfo) this.players.elementAt(startY);
            if (player.id != -1) {
                final String name = player.name;
                StringBuffer chapBuffer = new StringBuffer("(");
                if (player.id == this.turnPlayer && this.turnDeadline != 0L) {
                    // Seconds are not zero-padded: 125 s gives "2:5/" and 45 s gives "00:45/";
                    // exactly 60 s takes the second branch and gives "00:60/".
                    final long sec = (this.turnDeadline - this.lastRemaining) / 1000L;
                    if (sec > 60L) {
                        chapBuffer.append(sec / 60L).append(":").append(sec % 60L).append("/");
                    } else {
                        chapBuffer.append("00:").append(sec).append("/");
                    }
                }
                // Integer division, so a level of 180000 prints "3p" and anything below 60000
                // prints "0p".
                chapBuffer.append(player.level / 60000).append("p").append(")");
                if (MainMenu.display.score == player.id) {
                    Fonts.font.drawText(Display2.graphics, name + chapBuffer, Display2.midX, Display2.height - Layout.lineHeight - Assets.getNameFont().getHeight() - 1, 3);
                } else {
                    Fonts.font.drawText(Display2.graphics, name + chapBuffer, Display2.midX, 2, 3);
                }
            }
        }
    }
    /**
     * Handles a move reported for the table: the countdown restarts from turnTime and the turn
     * passes to newOwner. The local player's own echoed move only sets selfMove, while an
     * opponent's move is applied to the board.
     */
    public final void onRemoteFire(int playerId, byte x, byte y, int newOwner) {
        this.turnDeadline = System.currentTimeMillis() + this.turnTime;
        this.turnPlayer = newOwner;
        if (playerId == MainMenu.display.score) {
            BoardController.selfMove = true;
        } else {
            this.chessBoard.applyRemoteMove(x, y);
        }
    }
    public final void onPointerDragged(int p0, int p1) {
        if (!this.startPhase) {
            super.onPointerDragged(p0, p1);
            return;
        }
        // Drags reach the board only above Display2.height minus the canvas height; lower points,
        // or any drag while a dialog is open, go to the superclass.
        if (this.dialog == null && GameScreen2.activeDialog == null && p1 <= Display2.height - this.canvas.getHeight()) {
            this.chessBoard.dragPiece(p0, p1);
        } else {
            super.onPointerDragged(p0, p1);
        }
    }
    public final void onPointerReleased(int p0, int p1) {
        if (!this.startPhase) {
            super.onPointerReleased(p0, p1);
            return;
        }
        if (this.dialog == null && GameScreen2.activeDialog == null && p1 <= Display2.height - this.canvas.getHeight()) {
            // Dropping the piece and sending follow each other at once, so any release that leaves
            // a target selected sends the move.
            this.chessBoard.locatePiece(p0, p1);
            this.sendFire();
        } else {
            super.onPointerReleased(p0, p1);
        }
    }
    protected final void paint() {
        if (!this.startPhase) {
            Display2.graphics.setClip(0, 0, Display2.width, Display2.height);
            final Text font = Fonts.font;
            final StringBuffer sb = new StringBuffer();
            sb.append(Strings.get("cuoc"));
            sb.append(Dice.formatNumber((long) this.entryCost));
            sb.append(" ");
            sb.append("\u0111\u1eadu");
            font.drawText(Display2.graphics, sb.toString(), Display2.midX, Display2.midY - 15, 3);
            this.drawPlayers();
            // Undoes whatever translation is left on the graphics and restores the full clip, so
            // the chat lines use screen coordinates.
            Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
            Display2.graphics.setClip(0, 0, Display2.width, Display2.height);
            int y = Display2.height - 65;
            // Newest message first at height minus 65, then upward one line each; with three
            // messages and a line height of 15 they sit at h-65, h-80 and h-95.
            for (int i = this.chatMessages.size() - 1; i >= 0; --i) {
                Fonts.font.drawText(Display2.graphics, (String) this.chatMessages.elementAt(i), 10, y, 0);
                y -= Layout.lineHeight;
            }
            Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
            Display2.graphics.setClip(0, 0, Display2.width, Display2.height);
            super.paint();
        } else {
            this.chessBoard.draw();
            this.drawTimers();
            super.paint();
        }
        // Popups are painted last in both phases, over the board or lobby.
        for (int j = 0; j < MessagePopup.instances.size(); ++j) {
            ((MessagePopup) MessagePopup.instances.elementAt(j)).paint();
        }
    }


    public final void paintBackground() {
        Display2.graphics.setColor(2425856);
        Display2.graphics.fillRect(0, 0, Display2.width, Display2.height);
    }

    /**
     * Static so it can drop the board caches and release Assets without a table instance.
     */
    public static void clearResources() {
        BoardController.saveBoard = null;
        BoardController.cachedBoard = null;
        BoardController.cachedMask = null;
        Assets.release();
    }

    public final void onCommand(final Object o) {
        // The argument is an Object array whose first element is the chosen MenuItem; ids with no
        // case go to the superclass.
        final MenuItem menuItem = (MenuItem) ((Object[]) o)[0];
        switch (menuItem.id) {
            case 0: {
                this.buildMenu();
                return;
            }
            case 1: {
                // Toggles the local seat's ready flag. Readying is refused when elapsedTime is
                // below entryCost (for example 800 against 1000); un-readying is always sent.
                final boolean ready = !((PlayerInfo) this.players.elementAt(this.mySeatIndex)).ready;
                if (ready) {
                    if (MainMenu.display.elapsedTime < this.entryCost) {
                        MainMenu.showInfo(Strings.get("youCantReadyLessMoney"));
                        return;
                    }
                    this.readyWaitTime = 50;
                }
                MainMenu.showInfo(Strings.get("readyWait"));
                GameController.setReady(this.roomId, this.tableId, ready);
                return;
            }
            case 2: {
                // Repeats the check update makes before it shows Start, in case the seats changed
                // since.
                for (int startPhase = 0; startPhase < this.players.size(); ++startPhase) {
                    final PlayerInfo gaming = (PlayerInfo) this.players.elementAt(startPhase);
                    if ((gaming.id != MainMenu.display.score && !gaming.ready) || gaming.id == -1) {
                        showNotice(Strings.get("noReady"));
                        return;
                    }
                }
                if (this.entryCost > MainMenu.display.elapsedTime) {
                    MainMenu.showInfo(Strings.get("youCantStartLessMoney"));
                    return;
                }
                MainMenu.showInfo(Strings.get("StartWait"));
                GameController.startGame(this.roomId, this.tableId);
                return;
            }
            case 3: {
                new Host().setFlag(1, true);
                return;
            }
            case 4: {
                for (int k = 0; k < this.players.size(); ++k) {
                    final PlayerInfo playerInfo = (PlayerInfo) this.players.elementAt(k);
                    if (playerInfo.id != MainMenu.display.score && playerInfo.id != -1) {
                        MainMenu.showWaitingDialog();
                        MainMenu.showWaitingDialog();
                        GameController.kickPlayer(playerInfo.name);
                    }
                }
                return;
            }
            case 5: {
                // Opens the option submenu with the set-money and set-password entries.
                final Vector v = new Vector();
                v.addElement(this.setMoneyAction);
                v.addElement(this.setPassAction);
                this.showMenu(v, 0);
                return;
            }
            case 6: {
                MainMenu.createDialogDefault(Strings.get("numTienCuoc"), this.okMoneyAction, MainMenu.cancelItem, 1);
                return;
            }
            case 7: {
                MainMenu.createDialogDefault(Strings.get("setPass"), this.okPassAction, MainMenu.cancelItem, 3);
                return;
            }
            case 8: {
                // Sends a kick for every seat except the local player's.
                this.sendKick();
                return;
            }
            case 9: {
                // Lobby exit: leaves the table, then asks for the room list.
                MainMenu.showConfirm(Strings.get("waitExitBoard"));
                GameController.leaveTable(this.roomId, this.tableId);
                GameController.requestRoomList(this.roomId);
                return;
            }
            case 10: {
                final TextListPanel textListPanel = (TextListPanel) GameScreen2.activeDialog;
                try {
                    // Non-numeric text throws NumberFormatException, which the empty catch drops,
                    // so nothing is sent; negative amounts are dropped too.
                    final int amount = Integer.parseInt(textListPanel.scrollArea.getText());
                    if (amount < 0) {
                        return;
                    }
                    ((GameScreen2) Display2.getDisplay()).refresh();
                    // An amount above elapsedTime, for example 500 against 300, only shows a
                    // message.
                    if (amount > MainMenu.display.elapsedTime) {
                        MainMenu.showInfo(Strings.get("banChiCo") + MainMenu.display.moneyText + Strings.get("setMaxMoney"));
                    } else {
                        GameController.setBetAmount(this.roomId, this.tableId, amount);
                    }
                }
                catch (Exception ex) {
                }
                return;
            }
            case 11: {
                final TextListPanel textListPanel2 = (TextListPanel) GameScreen2.activeDialog;
                // The password is sent as typed, and the notice is shown without waiting for a
                // reply.
                GameController.setPassword(this.roomId, this.tableId, textListPanel2.scrollArea.getText());
                MainMenu.showNotice(Strings.get("setPassed"), true);
                return;
            }
            case 12: {
                // Close returns to the lobby view after a finished game.
                this.startPhase = false;
                this.mainMenuCmd = this.menuAction;
                return;
            }
            case 13: {
                this.sendFire();
                return;
            }
            case 14: {
                return;
            }
            case 15: {
                // Draw offer, reachable only on the player's own turn; the packet is closed after
                // sending.
                PacketSender.getInstance();
                final int roomId = this.roomId;
                final int tableId = this.tableId;
                final Packet packet = new Packet(40);
                packet.writeByte2(24);
                packet.writeInt2(roomId);
                packet.writeInt2(tableId);
                packet.writeBoolean2(true);
                GameController.connection.send(packet);
                packet.close();
                return;
            }
            case 16: {
                // Surrender packet, built the same way as the draw offer but without a boolean.
                PacketSender.getInstance();
                final int roomId2 = this.roomId;
                final int tableId2 = this.tableId;
                final Packet packet2 = new Packet(40);
                packet2.writeByte2(27);
                packet2.writeInt2(roomId2);
                packet2.writeInt2(tableId2);
                GameController.connection.send(packet2);
                packet2.close();
                return;
            }
            case 17: {
                // Resets locally first so the board shows Close, then leaves the table and
                // requests the room list.
                this.reset("");
                MainMenu.showConfirm(Strings.get("exitBoard"));
                GameController.leaveTable(this.roomId, this.tableId);
                MainMenu.showConfirm(Strings.get("gettingBoardList"));
                GameController.requestRoomList(this.roomId);
                return;
            }
            case 18: { // Yes
                ((GameScreen2) Display2.getDisplay()).refresh();
                PacketSender.getInstance();
                PacketSender.sendFlagAction(this.roomId, this.tableId, true);
                return;
            }
            case 19: { // No
                PacketSender.getInstance();
                PacketSender.sendFlagAction(this.roomId, this.tableId, false);
                ((GameScreen2) Display2.getDisplay()).refresh();
                return;
            }
            case 20: {
                this.buildMenu();
                return;
            }
            case 21: {
                // Reached from the kicked dialog; the dialog is only cleared when this table is
                // not the current screen.
                if (!Display2.isCurrent(getInstance())) {
                    setDialog((GameScreen2) null);
                }
                MainMenu.showConfirm(Strings.get("gettingBoardList"));
                GameController.requestRoomList(this.roomId);
                return;
            }
            case 22: {
                final Vector vector;
                (vector = new Vector()).addElement(MainMenu.waitingItem);
                vector.addElement(MainMenu.friendsItem);
                vector.addElement(MainMenu.strongestItem);
                this.showMenu(vector, 0);
                return;
            }
            default: {
                super.onCommand(o);
            }
            
        } 
    }
    /**
     * Shows the opponent's draw request, with Yes and No routed to cases 18 and 19.
     */
    public final void askDraw() {
        Dialog.showDialog(Strings.get("oppWantDraw"), this.yesAction, null, this.noAction);
    }
    public final void onPlayerReady(int p0, boolean p1) {
        super.onPlayerReady(0, p1);
    }
    /**
     * setHost runs after players is assigned so the owner's seat is marked ready. The search stops
     * at the first seat matching the local id.
     */
    public final void setRoom(int roomId, int tableId, int p2, int entryCost, Vector players) {
        this.roomId = roomId;
        this.tableId = tableId;
        this.entryCost = entryCost;
        this.players = players;
        this.setHost(p2);
        for (int i = 0; i < players.size(); ++i) {
            if (((PlayerInfo) players.elementAt(i)).id == MainMenu.display.score) {
                this.mySeatIndex = i;
                return;
            }
        }
    }
    /**
     * The message is shown locally before it is sent.
     */
    public final void sendChat(final String s) {
        showMessage(MainMenu.display.score, s);
        GameController.sendChatMessage(this.roomId, this.tableId, s);
    }

    /**
     * Popup position 0 is used for the local player's own messages and 2 for anyone else's.
     */
    public static void showMessage(final int n, final String text) {
        final int n2 = (MainMenu.display.score == n) ? 0 : 2;
        final MessagePopup messagePopup = new MessagePopup();
        messagePopup.setText2(text);
        messagePopup.show(40, n2);
    }
    public final int getHost() {
        return this.tableOwner;
    }
    /**
     * Returns the first seat with this id or null; passing -1 returns the first empty seat.
     */
    public final PlayerInfo getPlayer(final int id) {
        for (int i = 0; i < this.players.size(); ++i) {
            final PlayerInfo playerInfo = (PlayerInfo) this.players.elementAt(i);
            if (playerInfo.id == id) {
                return playerInfo;
            }
        }
        return null;
    }
    private void sendKick() {
        for (int n = 0; n < this.players.size(); ++n) {
            final PlayerInfo data = (PlayerInfo) this.players.elementAt(n);
            if (data.id != MainMenu.display.score) {
                GameController.sendKick(this.roomId, this.tableId, data.id);
            }
        }
    }
    private void drawPlayers() {
        for (int i = 0; i < this.players.size(); ++i) {
            final PlayerInfo playerInfo = (PlayerInfo) this.players.elementAt(i);
            final Image image = Assets.getImage(playerInfo.avatarIndex);
            if (MainMenu.display.score == playerInfo.id) {
                if (playerInfo.id != -1) {
                    if (image != null) {
                        Display2.graphics.drawImage(image, Display2.midX, Display2.height - Layout.lineHeight, 33);
                    }
                    Fonts.font.drawText(Display2.graphics, playerInfo.name, Display2.midX + 20, Display2.height - Layout.lineHeight - 40, 20);
                    Assets.getNameFont().drawText(Display2.graphics, playerInfo.title, Display2.midX + 20, Display2.height - Layout.lineHeight - 40 + Fonts.font.getHeight() + 1, 20);
                    Display2.graphics.drawImage(Assets.modePremium, Display2.midX + 20 + Assets.getNameFont().stringWidth(playerInfo.title), Display2.height - Layout.lineHeight - 40 + Fonts.font.getHeight() + 1, 20);
                    Fonts.font.drawText(Display2.graphics, new StringBuffer().append((Display2.width >= 240) ? Strings.get("level") : "Lv:").append(playerInfo.levelInfo.level).append("+").append(playerInfo.levelInfo.percent).append("%").toString(), Display2.midX + 20, Display2.height - Layout.lineHeight - Fonts.font.getHeight(), 20);
                    if (playerInfo.id == this.tableOwner) {
                        Display2.graphics.drawImage(Assets.startIcon, Display2.midX, Display2.height - Layout.lineHeight - 40 - 5, 3);
                    } else if (playerInfo.ready) {
                        Display2.graphics.drawImage(Assets.iconR, Display2.midX, Display2.height - Layout.lineHeight - 40 - 5, 3);
                    }
                }
            } else if (playerInfo.id != -1) {
                if (image != null) {
                    Display2.graphics.drawImage(image, Display2.midX, 1, 17);
                }
                Fonts.font.drawText(Display2.graphics, playerInfo.name, Display2.midX + 20, 1, 0);
                Assets.getNameFont().drawText(Display2.graphics, playerInfo.title, Display2.midX + 20, Fonts.font.getHeight() + 1, 20);
                Display2.graphics.drawImage(Assets.modePremium, Display2.midX + 20 + Assets.getNameFont().stringWidth(playerInfo.title), Fonts.font.getHeight() + 1, 20);
                Fonts.font.drawText(Display2.graphics, new StringBuffer().append((Display2.width >= 240) ? Strings.get("level") : "Lv:").append(playerInfo.levelInfo.level).append("+").append(playerInfo.levelInfo.percent).append("%").toString(), Display2.midX + 20, (Fonts.font.getHeight() << 1) + 2, 20);
                if (playerInfo.id == this.tableOwner) {
                    Display2.graphics.drawImage(Assets.startIcon, Display2.midX, 45, 3);
                } else if (playerInfo.ready) {
                    Display2.graphics.drawImage(Assets.iconR, Display2.midX, 45, 3);
                }
            }
        }
    }
    /**
     * Replaces the seat at index n, which must already exist in the vector.
     */
    public final void setPlayer(final int n, final PlayerInfo playerInfo) {
        this.players.setElementAt(playerInfo, n);
    }
    /**
     * Frees a seat by setting its id to -1, so the seat count and order stay the same.
     */
    public final void removePlayer(final int n) {
        for (int i = 0; i < this.players.size(); ++i) {
            final PlayerInfo playerInfo = (PlayerInfo) this.players.elementAt(i);
            if (playerInfo.id == n) {
                playerInfo.id = -1;
            }
        }
    }
    /**
     * Marks the new owner's seat ready; a former owner's ready flag is left as it was.
     */
    public final void setHost(final int tableOwner) {
        this.tableOwner = tableOwner;
        for (int i = 0; i < this.players.size(); ++i) {
            final PlayerInfo playerInfo = (PlayerInfo) this.players.elementAt(i);
            if (playerInfo.id == this.tableOwner) {
                playerInfo.ready = true;
            }
        }
    }
    /**
     * A popup appears only when a player becomes ready, not when they un-ready.
     */
    public final void setPlayerReady(final int id, final boolean ready) {
        for (int i = 0; i < this.players.size(); ++i) {
            final PlayerInfo playerInfo = (PlayerInfo) this.players.elementAt(i);
            if (playerInfo.id == id) {
                playerInfo.ready = ready;
                if (playerInfo.ready) {
                    showMessage(id, new StringBuffer().append(playerInfo.name).append(Strings.get("readyed")).toString());
                }
            }
        }
    }
    /**
     * Changing the bet clears every ready flag, so all players must confirm again.
     */
    public final void setBet(final int n) {
        this.entryCost = n;
        for (int i = 0; i < this.players.size(); ++i) {
            ((PlayerInfo) this.players.elementAt(i)).ready = false;
        }
    }
    public final void clearReady() {
        for (int i = 0; i < this.players.size(); ++i) {
            ((PlayerInfo) this.players.elementAt(i)).ready = false;
        }
    }
    /**
     * Short popup at position 4, used for lobby warnings such as an incomplete start.
     */
    public static void showNotice(final String text) {
        final MessagePopup messagePopup = new MessagePopup();
        messagePopup.setText2(text);
        messagePopup.show(30, 4);
    }
    /**
     * Only the kicked local player sees the dialog; its OK item runs case 21.
     */
    public final void onKicked(final int n) {
        if (n == MainMenu.display.score) {
            Dialog.showDialog(Strings.get("youAreKicked"), null, this.okExitAction, null);
        }
    }

    /**
     * Run from the static initializer; clears the same field as clears.
     */
    public static void cinitclone() {
        CoTuongTable.cachedText = null;
    }

    public static void clears() {
        CoTuongTable.cachedText = null;
    }
}

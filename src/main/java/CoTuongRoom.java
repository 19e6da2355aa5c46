
/*
 * Runs the table screen for a two-seat board game inside a room: before a match it shows the bet,
 * the seat cards, the ready marks and the chat lines, and during a match it hands touches to a
 * Board and shows each player's clock. Server events arrive through the public methods (enterRoom,
 * setHost, setPlayerReady, setBet, startTurn, onMoveMade, resetBoard, offerDraw, onPlayerKicked).
 * These update the shared players list and turn state, which update() and the paint methods read
 * on every frame. Menu choices come back through invoke(), keyed by the id each MenuItem2 gets in
 * the constructor, and most of them send a request through NetworkSender2 or PacketSender.
 * gameStarted decides which of the two layouts is live, while inMatch only decides which commands
 * the menu offers.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Acts as its own Callback: every MenuItem2 it creates is given this, so all menu and dialog
 * choices land in invoke().
 */
public final class CoTuongRoom extends BaseScreen implements Callback {
    private MenuItem2 fireCommand;
    private MenuItem2 closeCommand;
        private MenuItem2 messageCommand;
    private MenuItem2 opponentProfileCommand;
    private MenuItem2 pleaseWaitCommand;
    private MenuItem2 pleaseDrawCommand;
    private MenuItem2 pleaseLoseCommand;
    private MenuItem2 exitHorizontalCommand;
    private MenuItem2 yesCommand;
    private MenuItem2 noCommand;
    private MenuItem2 startCommand;
    private MenuItem2 readyCommand;
    private MenuItem2 okCommand;
    private MenuItem2 moneyOkCommand;
    private MenuItem2 passOkCommand;
    private MenuItem2 optionCommand;
    private MenuItem2 setPassCommand;
    private MenuItem2 exitBoardCommand;
    private MenuItem2 kickCommand;
    private MenuItem2 setMoneyCommand;
    public boolean inMatch;
    /**
     * Seat list of PlayerInfo, where a seat whose quantity is -1 is empty. removePlayer() empties
     * a seat in place, so seat positions never shift. update() reads seats 0 and 1 directly, so
     * the list needs at least two entries.
     */
    public Vector players;
    /**
     * Wall-clock time at which the current turn runs out. 0 means no countdown is shown, and
     * update() sets it back to 0 once that time has passed.
     */
    private long turnDeadline;
    /**
     * Clock value taken in update(), so drawPlayers() measures the remaining time against a single
     * value for the whole frame.
     */
    private long currentTimeMillis;
    private int turnSeconds;
    /**
     * Id of the player whose turn it is, or -1 when none is known, for example after a move is
     * sent and before the server names the next mover.
     */
    private int currentTurnId;
    public int roomId;
    public int boardIndex;
    /**
     * Set by resetBoard() when a match ends; while the board is still shown, it reduces the
     * commands to close only.
     */
    private boolean waitingForStart;
    Board board;
    /**
     * Chooses the layout: false shows the lobby view and true shows the board. resetBoard() leaves
     * it set, so the final position stays visible until close is chosen.
     */
    private boolean gameStarted;
    private int betAmount;
    private int hostId;
    /**
     * Own seat index, found by enterRoom(). The ready command indexes players with it, so it must
     * be set before that command runs.
     */
    private int myPlayerIndex;
    private Vector chatLines;
    /**
     * Update ticks left before a freshly readied player can take back the ready; the ready case in
     * invoke() starts it.
     */
    private int readyCountdown;
    private static String instance;

    static {
        // Registers the class with Static and then resets the static field.
        Static.regClass(31);
        initStatics();
    }

    /**
     * Reuses the current screen when it is already a room; otherwise it builds a new room and
     * installs it as GameMenuScreen.currentScreen before returning it.
     */
    public static CoTuongRoom getInstance() {
        return (GameMenuScreen.currentScreen instanceof CoTuongRoom) ? (CoTuongRoom) GameMenuScreen.currentScreen
                : (CoTuongRoom) (GameMenuScreen.currentScreen = new CoTuongRoom());
    }

    /**
     * Each MenuItem2 id given here is a case that invoke() switches on, so the ids must stay
     * unique and in step with that switch. A new screen starts with no turn (-1), no own seat (-1)
     * and the lobby layout.
     */
    public CoTuongRoom() {
        super(true);
        this.players = new Vector();
        this.currentTurnId = -1;
        this.gameStarted = false;
        this.myPlayerIndex = -1;
        this.chatLines = new Vector();
        this.screenId = "COTUONG_GAME";
        Resources.load();
        this.rightCommand = new MenuItem2(0, Strings.get("menu"), this);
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
        this.pleaseDrawCommand = new MenuItem2(15, Strings.get("pleaseDraw"), this);
        this.pleaseLoseCommand = new MenuItem2(16, Strings.get("pleaseLose"), this);
        this.exitHorizontalCommand = new MenuItem2(17, Strings.get("exitHorizontal"), this);
        this.yesCommand = new MenuItem2(18, Strings.get("yes"), this);
        this.noCommand = new MenuItem2(19, Strings.get("no"), this);
        this.menuCommand = new MenuItem2(20, Strings.get("menu"), this);
        this.okCommand = new MenuItem2(21, Strings.get("OK"), this);
        new MenuItem2(22, Strings.get("invitePlayer"), this);
        this.waitingForStart = false;
    }

    /**
     * Ends the match on the client. inMatch is cleared so the menu drops the in-match entries, and
     * the turn and timer values are cleared. waitingForStart makes update() offer only the close
     * command. gameStarted stays true, so the board keeps painting until close is chosen. A
     * non-null reason is shown as a tooltip.
     */
    public final void resetBoard(String reason) {
        this.rightCommand = null;
        this.leftCommand = this.closeCommand;
        this.inMatch = false;
        this.currentTurnId = -1;
        this.turnSeconds = 0;
        this.waitingForStart = true;
        if (reason != null) {
            Tooltip t = new Tooltip();
            t.setText(reason);
            t.show(60, 2);
        }

    }

    /**
     * Builds the pop-up menu from the current state. Kick, and outside a match the profile and
     * emotion entries, appear only when every seat is taken. Only the host outside a match gets
     * the options entry, and the draw request is offered only on one's own turn. For example, a
     * host sitting alone gets options, message and exit board.
     */
    private void showTurnCommands() {
        boolean canKick = true;

        // canKick turns false as soon as one empty seat is found.
        for (int cmds = 0; cmds < this.players.size(); ++cmds) {
            PlayerInfo v = (PlayerInfo) this.players.elementAt(cmds);
            if (v.quantity == -1) {
                canKick = false;
                break;
            }
        }

        Vector items = new Vector();
        if (!this.inMatch && this.hostId == GameMenuScreen.gameCanvas.quantity) {
            items.addElement(this.optionCommand);
            if (canKick) {
                items.addElement(this.kickCommand);
            }
        }

        if (this.inMatch) {
            if (GameMenuScreen.gameCanvas.quantity == this.currentTurnId) {
                items.addElement(this.pleaseDrawCommand);
            }

            items.addElement(this.pleaseLoseCommand);
            items.addElement(this.opponentProfileCommand);
            items.addElement(GameMenuScreen.emotionButton);
        } else if (canKick) {
            items.addElement(this.opponentProfileCommand);
            items.addElement(GameMenuScreen.emotionButton);
        }

        items.addElement(this.messageCommand);
        if (!this.inMatch) {
            items.addElement(this.exitBoardCommand);
        } else {
            items.addElement(this.exitHorizontalCommand);
        }

        this.showMenu(items, 0);
    }

    /**
     * Called when a match begins. It switches to the board layout and the in-match commands,
     * starts the first turn's timer from duration, and replaces the Board with a fresh one. When
     * the opponent moves first, Board.enemyFirst is set before the opening message is shown.
     */
    public final void startTurn(int turnId, int duration) {
        this.gameStarted = true;
        this.inMatch = true;
        this.leftCommand = this.fireCommand;
        this.rightCommand = this.menuCommand;
        this.currentTurnId = turnId;
        this.turnSeconds = duration;
        this.waitingForStart = false;
        this.turnDeadline = System.currentTimeMillis() + (long) duration;
        this.board = new Board();
        if (turnId == GameMenuScreen.gameCanvas.quantity) {
            Tooltip.showMessage(Strings.get("youFirstFire"));
        } else {
            Board.enemyFirst = true;
            Tooltip.showMessage(Strings.get("enemyFirstFire"));
        }

    }

    /**
     * The base screen sees every drag first. After that, drags reach the board only once the match
     * has started and only while no overlay or dialog is open.
     */
    public final void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        if (!this.gameStarted) {
            return;
        } else {
            if (this.overlay == null && BaseScreen.activeDialog == null) {
                this.board.onDrag(x, y);
            }

            return;
        }
    }

    // Sends the pending move if there is one, otherwise drops the selection.
    private void commitMove() {
        if (this.board.pendingMove != null) {
            // Clearing the turn id before sending makes update() show the wait command until
            // onMoveMade() names the next mover.
            this.currentTurnId = -1;
            PacketSender.getInstance();
            PacketSender.sendByteAction(this.roomId, this.boardIndex, this.board.pendingMove[0], this.board.pendingMove[1]);
            // Clearing pendingMove stops a later release or fire from sending the same move a
            // second time.
            this.board.pendingMove = null;
        } else {
            this.board.cancelSelection();
        }

    }

    /**
     * Runs once per frame. In the lobby it counts readyCountdown down and picks the left command.
     * The host sees start only when both seats are filled and the other player is ready. A guest
     * sees a ready or not-ready toggle, hidden while the countdown runs. During a match it picks
     * close, fire or wait from the turn state and retires the deadline once it has passed.
     */
    public final void update() {
        int cmd;
        int slot;
        PlayerInfo v;
        if (!this.gameStarted) {
            super.update();
            if (this.readyCountdown > 0) {
                --this.readyCountdown;
            }

            if (this.hostId == GameMenuScreen.gameCanvas.quantity) {
                this.startCommand.label = Strings.get("start");
                cmd = 1;

                // Start needs seats 0 and 1 filled and every seat other than one's own marked
                // ready. For example, an empty seat 1 or an unready guest sets cmd to 0 and hides
                // the command.
                for (slot = 0; slot < 2; ++slot) {
                    v = (PlayerInfo) this.players.elementAt(slot);
                    if (v.quantity == -1) {
                        cmd = 0;
                    } else if (v.quantity != GameMenuScreen.gameCanvas.quantity && !v.selected) {
                        cmd = 0;
                    }
                }

                if (cmd != 0) {
                    this.leftCommand = this.startCommand;
                } else {
                    this.leftCommand = null;
                }
            } else {
                this.leftCommand = this.readyCommand;

                // Only one's own seat changes the label; the other seat is skipped.
                for (cmd = 0; cmd < 2; ++cmd) {
                    v = (PlayerInfo) this.players.elementAt(cmd);
                    if (v.quantity == GameMenuScreen.gameCanvas.quantity) {
                        if (v.selected) {
                            this.readyCommand.label = Strings.get("noReady");
                            if (this.readyCountdown > 0) {
                                this.leftCommand = null;
                            }
                        } else {
                            this.readyCommand.label = Strings.get("ready");
                        }
                    }
                }
            }
        } else {
            super.update();
            if (this.waitingForStart) {
                this.rightCommand = null;
                this.leftCommand = this.closeCommand;
            } else if (this.currentTurnId == GameMenuScreen.gameCanvas.quantity) {
                this.leftCommand = this.fireCommand;
            } else {
                this.leftCommand = this.pleaseWaitCommand;
            }

            // Zeroing the deadline once it passes also stops drawPlayers() from printing the
            // countdown.
            if (this.turnDeadline != 0L) {
                this.currentTimeMillis = System.currentTimeMillis();
                if (this.currentTimeMillis > this.turnDeadline) {
                    this.turnDeadline = 0L;
                }
            }
        }

        // Tooltips move on every frame in both layouts, after the layout-specific work.
        for (cmd = 0; cmd < Tooltip.activeTooltips.size(); ++cmd) {
            ((Tooltip) Tooltip.activeTooltips.elementAt(cmd)).animatePosition();
        }

    }

    /**
     * Writes each occupied seat's name and time line, with one's own near the bottom and the
     * opponent's at the top. The seat whose turn it is also gets the seconds left, written as
     * minutes:seconds when over a minute. Every line then shows count2 in whole minutes, followed
     * by p. For example, 125 seconds left and a count2 of 600000 give (2:5/10p).
     */
    private void drawPlayers() {
        for (int i = 0; i < this.players.size(); ++i) {
            PlayerInfo v = (PlayerInfo) this.players.elementAt(i);
            if (v.quantity != -1) {
                String name = v.name;
                StringBuffer timeText = new StringBuffer("(");
                int part;
                long secondsLeft;
                if (v.quantity == this.currentTurnId && this.turnDeadline != 0L) {
                    secondsLeft = this.turnDeadline - this.currentTimeMillis;
                    secondsLeft /= 1000L;
                    if (secondsLeft > 60L) {
                        part = (int) (secondsLeft / 60L);
                        timeText.append(part).append(":");
                        part = (int) (secondsLeft % 60L);
                        timeText.append(part).append("/");
                    } else {
                        timeText.append("00:");
                        timeText.append(secondsLeft);
                        timeText.append("/");
                    }
                }

                part = v.count2 / 60000;
                timeText.append(part);
                timeText.append("p").append(")");
                if (GameMenuScreen.gameCanvas.quantity == v.quantity) {
                    Fonts.regular.drawText(Display2.graphics, (new StringBuffer()).append(name).append(timeText).toString(), Display2.centerX, Display2.screenHeight - Layout.lineHeight - Resources.getSmallFont().getHeight() - 1, 3);
                } else {
                    Fonts.regular.drawText(Display2.graphics, (new StringBuffer()).append(name).append(timeText).toString(), Display2.centerX, 2, 3);
                }
            }
        }

    }

    /**
     * Handles a move reported by the server: it restarts the turn timer and records who moves
     * next. For an opponent's move it applies from and to on the board. For one's own move it only
     * sets Board.ownMoveAccepted and leaves the board as it is.
     */
    public final void onMoveMade(int playerId, byte from, byte to, int nextTurnId) {
        this.turnDeadline = System.currentTimeMillis() + this.turnSeconds;
        this.currentTurnId = nextTurnId;
        if (playerId == GameMenuScreen.gameCanvas.quantity) {
            Board.ownMoveAccepted = true;
            return;
        }
        this.board.applyMove(from, to);
    }

    /**
     * In the board layout, presses above the bottom bar go to the board unless an overlay or
     * dialog is open. Presses on the bar still reach the base screen, so commands keep working
     * during a match.
     */
    public final void pointerPressed(int x, int y) {
        if (!this.gameStarted) {
            super.pointerPressed(x, y);
        } else {
            if (this.overlay == null && BaseScreen.activeDialog == null && y <= Display2.screenHeight - Layout.barHeight) {
                this.board.onPress(x, y);
            } else {
                super.pointerPressed(x, y);
            }

        }
    }

    /**
     * A release on the board goes to the board first, and then commitMove() runs. A release that
     * completes a move therefore sends it at once, without the fire command.
     */
    public final void pointerReleased(int x, int y) {
        if (!this.gameStarted) {
            super.pointerReleased(x, y);
        } else {
            if (this.overlay == null && BaseScreen.activeDialog == null && y <= Display2.screenHeight - Layout.barHeight) {
                this.board.onRelease(x, y);
                this.commitMove();
            } else {
                super.pointerReleased(x, y);
            }

        }
    }

    // the table is drawn as the screen's background: BaseScreen.paint() paints the background first
    private void paintTable() {
        // The lobby view shows the bet line, the seat cards and the chat lines. The two
        // translate-and-clip resets put the graphics origin back at the screen corner, with a
        // full-screen clip, before and after the chat lines are drawn.
        if (!this.gameStarted) {
            Display2.graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
            Fonts.regular.drawText(Display2.graphics, (new StringBuffer()).append(Strings.get("cuoc")).append(NumberUtil.formatNumber((long) this.betAmount)).append(" ").append("đậu").toString(), Display2.centerX, Display2.titleY - 15, 3);
            this.drawPlayerCards();
            Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
            Display2.graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
            // Chat lines are drawn from the last entry upward, starting 65 pixels above the
            // bottom. The last entry sits lowest, and earlier entries stack above it one
            // lineHeight apart.
            int lineY = Display2.screenHeight - 65;
            for (int line = this.chatLines.size() - 1; line >= 0; --line) {
                Fonts.regular.drawText(Display2.graphics, (String) this.chatLines.elementAt(line), 10, lineY, 0);
                lineY -= Layout.lineHeight;
            }

            Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
            Display2.graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
        } else {
            this.board.paint();
            this.drawPlayers();
        }
    }

    /**
     * Tooltips are painted after the base paint, so they sit over everything it draws.
     */
    public final void paint() {
        super.paint();

        for (int i = 0; i < Tooltip.activeTooltips.size(); ++i) {
            ((Tooltip) Tooltip.activeTooltips.elementAt(i)).paint();
        }

    }

    /**
     * Drops the three static board caches held by Board and releases the shared resources that the
     * constructor loads.
     */
    public static void clearCachedBoards() {
        Board.boardCacheA = null;
        Board.boardCacheB = null;
        Board.boardCacheC = null;
        Resources.release();
    }

    /**
     * Routes a menu or dialog choice: args[0] is the chosen MenuItem2, and its id picks the case.
     * Ids not handled here go to the base screen.
     */
    public final void invoke(Object eventArg) {
        Object[] args = (Object[]) eventArg;
        MenuItem2 item = (MenuItem2) args[0];
        MenuScreen menu;
        switch (item.id) {
            case 0:
                this.showTurnCommands();
                break;
            case 1: {
                boolean becomeReady;
                // Becoming ready needs at least the bet in costValue and starts a 50-tick
                // countdown, during which update() hides the toggle. Going from ready back to not
                // ready skips both steps.
                if (becomeReady = !((PlayerInfo) this.players.elementAt(this.myPlayerIndex)).selected) {
                    if (GameMenuScreen.gameCanvas.costValue < this.betAmount) {
                        GameMenuScreen.showInfo(Strings.get("youCantReadyLessMoney"));
                        return;
                    }

                    this.readyCountdown = 50;
                }

                // The request is sent either way. The ready flag itself changes in
                // setPlayerReady(), not here.
                GameMenuScreen.showInfo(Strings.get("readyWait"));
                NetworkSender2.sendReady(this.roomId, this.boardIndex, becomeReady);
                break;
            }
            case 2: {

                // Checks again before starting. Any empty seat, or any other player who is not
                // ready, stops with a notice, and the host must hold at least the bet.
                for (int i = 0; i < this.players.size(); ++i) {
                    PlayerInfo player = (PlayerInfo) this.players.elementAt(i);
                    if (player.quantity != GameMenuScreen.gameCanvas.quantity && !player.selected || player.quantity == -1) {
                        showNotice(Strings.get("noReady"));
                        return;
                    }
                }

                if (this.betAmount > GameMenuScreen.gameCanvas.costValue) {
                    GameMenuScreen.showInfo(Strings.get("youCantStartLessMoney"));
                    return;
                }

                GameMenuScreen.showInfo(Strings.get("StartWait"));
                NetworkSender2.sendStart(this.roomId, this.boardIndex);
                break;
            }
            case 3:
                menu = new MenuScreen();
                menu.open(1, true);
                return;
            case 4: {

                // Requests the profile of every other occupied seat, by name.
                for (int i = 0; i < this.players.size(); ++i) {
                    PlayerInfo player = (PlayerInfo) this.players.elementAt(i);
                    if (player.quantity != GameMenuScreen.gameCanvas.quantity && player.quantity != -1) {
                        GameMenuScreen.showWaiting();
                        GameMenuScreen.showWaiting();
                        NetworkSender2.requestProfile(player.name);
                    }
                }
                break;
            }
            case 5: {
                Vector options;
                (options = new Vector()).addElement(this.setMoneyCommand);
                options.addElement(this.setPassCommand);
                this.showMenu(options, 0);
                return;
            }
            case 6:
                // The confirm dialogs route their OK back here as ids 10 and 11, and those cases
                // read the typed text from BaseScreen.activeDialog.
                GameMenuScreen.showConfirmDialog(Strings.get("numTienCuoc"), this.moneyOkCommand, GameMenuScreen.cancelButton, 1);
                return;
            case 7:
                GameMenuScreen.showConfirmDialog(Strings.get("setPass"), this.passOkCommand, GameMenuScreen.cancelButton, 3);
                return;
            case 8:
                this.kickAllOthers();
                return;
            case 9: {
                GameMenuScreen.showCancelableInfo(Strings.get("waitExitBoard"));
                NetworkSender2.leaveBoard(this.roomId, this.boardIndex);
                NetworkSender2.requestBoardList(this.roomId);
                break;
            }
            case 10: {
                OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
                int bet;

                try {
                    // A negative amount, or text that fails to parse, returns with the dialog
                    // still open. Otherwise the dialog closes first, and an amount above one's own
                    // costValue shows the limit message instead of being sent. For example, with a
                    // costValue of 500, an entry of 800 is refused and 300 is sent.
                    if ((bet = Integer.parseInt(form.titleBox.getText())) < 0) {
                        return;
                    } else {
                        ((BaseScreen) Display2.getCurrentScreen()).goBack();
                        if (bet > GameMenuScreen.gameCanvas.costValue) {
                            GameMenuScreen.showInfo((new StringBuffer()).append(Strings.get("banChiCo")).append(GameMenuScreen.gameCanvas.costLabel).append(Strings.get("setMaxMoney")).toString());
                        } else {
                            NetworkSender2.setBet(this.roomId, this.boardIndex, bet);
                        }

                        return;
                    }
                } catch (Exception e) {
                    return;
                }
            }
            case 11: {
                OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
                NetworkSender2.setPassword(this.roomId, this.boardIndex, form.titleBox.getText());
                GameMenuScreen.showOkDialog(Strings.get("setPassed"), true);
                break;
            }
            case 12: {
                // Close leaves the board layout for the lobby view and restores the menu command;
                // it clears the gameStarted flag that resetBoard() leaves set.
                this.gameStarted = false;
                this.rightCommand = this.menuCommand;
                return;
            }
            case 13:
                // Fire sends the pending move, the same as releasing on the board.
                this.commitMove();
                return;
            // The wait command does nothing.
            case 14:
                return;
            case 15: {
                // request a draw
                PacketSender.getInstance();
                // The packet is built here by hand, passed to NetworkSender2.instance, and closed
                // only after handle() returns.
                Packet packet = new Packet(40);
                packet.writeByte2(24);
                packet.writeInt2(this.roomId);
                packet.writeInt2(this.boardIndex);
                packet.writeBoolean2(true);
                NetworkSender2.instance.handle(packet);
                packet.close();
                break;
            }
            case 16: {
                // resign
                PacketSender.getInstance();
                // Same layout as the draw request, without the boolean.
                Packet packet = new Packet(40);
                packet.writeByte2(27);
                packet.writeInt2(this.roomId);
                packet.writeInt2(this.boardIndex);
                NetworkSender2.instance.handle(packet);
                packet.close();
                break;
            }
            // Leaving mid-match first resets the board locally, then asks to leave and requests
            // the room's board list.
            case 17: {
                this.resetBoard("");
                GameMenuScreen.showCancelableInfo(Strings.get("exitBoard"));
                NetworkSender2.leaveBoard(this.roomId, this.boardIndex);
                GameMenuScreen.showCancelableInfo(Strings.get("gettingBoardList"));
                NetworkSender2.requestBoardList(this.roomId);
                return;
            }
            // Yes and no answer the draw offer raised by offerDraw(): they send true or false
            // through sendFlagAction and close the dialog.
            case 18: {
                ((BaseScreen) Display2.getCurrentScreen()).goBack();
                PacketSender.getInstance();
                PacketSender.sendFlagAction(this.roomId, this.boardIndex, true);
                return;
            }
            case 19: {
                PacketSender.getInstance();
                PacketSender.sendFlagAction(this.roomId, this.boardIndex, false);
                ((BaseScreen) Display2.getCurrentScreen()).goBack();
                return;
            }
            case 20:
                this.showTurnCommands();
                return;
            // OK from the kicked dialog ends with a board-list request for the room.
            case 21: {
                if (!Display2.isShowing(getInstance())) {
                    BaseScreen.show((Dialog) null);
                }

                GameMenuScreen.showCancelableInfo(Strings.get("gettingBoardList"));
                NetworkSender2.requestBoardList(this.roomId);
                return;
            }
            // Invite opens a menu with the waiting-list, friend-list and strongest-player buttons
            // from GameMenuScreen.
            case 22: {
                Vector lists;
                (lists = new Vector()).addElement(GameMenuScreen.waitingListButton);
                lists.addElement(GameMenuScreen.friendListButton);
                lists.addElement(GameMenuScreen.strongestButton);
                this.showMenu(lists, 0);
                return;
            }
            default:
                super.invoke(eventArg);
                break;
        }
    }

    /**
     * Asks the user about the opponent's draw offer; the answer comes back to invoke() as yes (18)
     * or no (19).
     */
    public final void offerDraw() {
        Dialog.showDialog(Strings.get("oppWantDraw"), this.yesCommand, null, this.noCommand);
    }

    public final void onEnter() {
        super.onEnter();
    }

    /**
     * Fills the room state when entering a board. players is replaced by the given Vector, and
     * setHost() runs after that so the host's seat in the new list is marked ready. myPlayerIndex
     * becomes the first seat holding one's own id, and it keeps its old value if no seat does.
     */
    public final void enterRoom(int roomId, int boardIndex, int hostId, int bet, Vector players) {
        this.roomId = roomId;
        this.boardIndex = boardIndex;
        this.betAmount = bet;
        this.players = players;
        this.setHost(hostId);

        for (int i = 0; i < players.size(); ++i) {
            PlayerInfo pi = (PlayerInfo) players.elementAt(i);
            if (pi.quantity == GameMenuScreen.gameCanvas.quantity) {
                this.myPlayerIndex = i;
                break;
            }
        }

    }

    // the base screen's chat line sends here
    public final void sendMessage(String message) {
        // One's own text is shown locally before it is sent.
        showChatMessage(GameMenuScreen.gameCanvas.quantity, message);
        NetworkSender2.sendChat(this.roomId, this.boardIndex, message);
    }

    /**
     * Pops up a chat tooltip, placed differently for one's own id than for anyone else.
     */
    public static void showChatMessage(int playerId, String message) {
        int side;
        if (GameMenuScreen.gameCanvas.quantity == playerId) {
            side = 0;
        } else {
            side = 2;
        }

        Tooltip t = new Tooltip();
        t.setText(message);
        t.show(40, side);
    }

    public final int getHostId() {
        return this.hostId;
    }

    /**
     * Returns the first seat with that id, or null; passing -1 would match an empty seat.
     */
    public final PlayerInfo getPlayer(int playerId) {
        for (int i = 0; i < this.players.size(); ++i) {
            PlayerInfo pi = (PlayerInfo) this.players.elementAt(i);
            if (pi.quantity == playerId) {
                return pi;
            }
        }

        return null;
    }

    /**
     * Sends one kick request for each seat whose id is not one's own.
     */
    private void kickAllOthers() {
        for (int i = 0; i < this.players.size(); ++i) {
            PlayerInfo pi = (PlayerInfo) this.players.elementAt(i);
            if (pi.quantity != GameMenuScreen.gameCanvas.quantity) {
                NetworkSender2.kickPlayer(this.roomId, this.boardIndex, pi.quantity);
            }
        }

    }

    /**
     * Draws the lobby seat cards: one's own at the bottom centre and every other occupied seat at
     * the top. Each card shows the level image, the name, costText with a coin image, and a level
     * line. The host's card shows the host mark, and the other cards show the ready mark once
     * selected. Screens narrower than 240 pixels use the short Lv: label.
     */
    private void drawPlayerCards() {
        for (int i = 0; i < this.players.size(); ++i) {
            PlayerInfo pi = (PlayerInfo) this.players.elementAt(i);
            Image icon = Resources.getImage(pi.level);
            if (GameMenuScreen.gameCanvas.quantity == pi.quantity) {
                if (pi.quantity != -1) {
                    if (icon != null) {
                        Display2.graphics.drawImage(icon, Display2.centerX, Display2.screenHeight - Layout.lineHeight, 33);
                    }

                    Fonts.regular.drawText(Display2.graphics, pi.name, Display2.centerX + 20, Display2.screenHeight - Layout.lineHeight - 40, 20);
                    Resources.getSmallFont().drawText(Display2.graphics, pi.costText, Display2.centerX + 20, Display2.screenHeight - Layout.lineHeight - 40 + Fonts.regular.getHeight() + 1, 20);
                    Display2.graphics.drawImage(Resources.coinImage, Display2.centerX + 20 + Resources.getSmallFont().measureText(pi.costText), Display2.screenHeight - Layout.lineHeight - 40 + Fonts.regular.getHeight() + 1, 20);
                    Fonts.regular.drawText(Display2.graphics, (new StringBuffer()).append(Display2.screenWidth >= 240 ? Strings.get("level") : "Lv:").append(pi.pages.first).append("+").append(pi.pages.third).append("%").toString(), Display2.centerX + 20, Display2.screenHeight - Layout.lineHeight - Fonts.regular.getHeight(), 20);
                    if (pi.quantity == this.hostId) {
                        Display2.graphics.drawImage(Resources.hostMarkImage, Display2.centerX, Display2.screenHeight - Layout.lineHeight - 40 - 5, 3);
                    } else if (pi.selected) {
                        Display2.graphics.drawImage(Resources.readyMarkImage, Display2.centerX, Display2.screenHeight - Layout.lineHeight - 40 - 5, 3);
                    }
                }
            } else if (pi.quantity != -1) {
                if (icon != null) {
                    Display2.graphics.drawImage(icon, Display2.centerX, 1, 17);
                }

                Fonts.regular.drawText(Display2.graphics, pi.name, Display2.centerX + 20, 1, 0);
                Resources.getSmallFont().drawText(Display2.graphics, pi.costText, Display2.centerX + 20, Fonts.regular.getHeight() + 1, 20);
                Display2.graphics.drawImage(Resources.coinImage, Display2.centerX + 20 + Resources.getSmallFont().measureText(pi.costText), Fonts.regular.getHeight() + 1, 20);
                Fonts.regular.drawText(Display2.graphics, (new StringBuffer()).append(Display2.screenWidth >= 240 ? Strings.get("level") : "Lv:").append(pi.pages.first).append("+").append(pi.pages.third).append("%").toString(), Display2.centerX + 20, (Fonts.regular.getHeight() << 1) + 2, 20);
                if (pi.quantity == this.hostId) {
                    Display2.graphics.drawImage(Resources.hostMarkImage, Display2.centerX, 45, 3);
                } else if (pi.selected) {
                    Display2.graphics.drawImage(Resources.readyMarkImage, Display2.centerX, 45, 3);
                }
            }
        }

    }

    /**
     * Replaces one seat in place; Vector.setElementAt throws if slot is outside the list.
     */
    public final void setPlayer(int slot, PlayerInfo info) {
        this.players.setElementAt(info, slot);
    }

    /**
     * Empties every seat with that id by setting its quantity to -1, which keeps the list size and
     * seat order.
     */
    public final void removePlayer(int playerId) {
        for (int i = 0; i < this.players.size(); ++i) {
            PlayerInfo pi = (PlayerInfo) this.players.elementAt(i);
            if (pi.quantity == playerId) {
                pi.quantity = -1;
            }
        }

    }

    /**
     * Marks the host's seat as selected. It works on the current players list, so it must run
     * after any replacement of that list.
     */
    public final void setHost(int id) {
        this.hostId = id;

        for (int i = 0; i < this.players.size(); ++i) {
            PlayerInfo pi = (PlayerInfo) this.players.elementAt(i);
            if (pi.quantity == this.hostId) {
                pi.selected = true;
            }
        }

    }

    /**
     * Sets the ready flag on the seat with that id, and announces it in a tooltip only when the
     * seat becomes ready.
     */
    public final void setPlayerReady(int playerId, boolean ready) {
        for (int i = 0; i < this.players.size(); ++i) {
            PlayerInfo pi = (PlayerInfo) this.players.elementAt(i);
            if (pi.quantity == playerId) {
                pi.selected = ready;
                if (pi.selected) {
                    showChatMessage(playerId, (new StringBuffer()).append(pi.name).append(Strings.get("readyed")).toString());
                }
            }
        }

    }

    /**
     * A new bet clears every seat's ready flag, the host's included, so all players must ready
     * again under the new amount.
     */
    public final void setBet(int amount) {
        this.betAmount = amount;

        for (int i = 0; i < this.players.size(); ++i) {
            ((PlayerInfo) this.players.elementAt(i)).selected = false;
        }

    }

    /**
     * Clears every ready flag without changing the bet.
     */
    public final void clearReadyFlags() {
        for (int i = 0; i < this.players.size(); ++i) {
            PlayerInfo pi = (PlayerInfo) this.players.elementAt(i);
            pi.selected = false;
        }

    }

    /**
     * Shows a short notice tooltip.
     */
    public static void showNotice(String text) {
        Tooltip t = new Tooltip();
        t.setText(text);
        t.show(30, 4);
    }

    /**
     * Only a kick of one's own id raises a dialog. Its OK returns as id 21, which requests the
     * board list.
     */
    public final void onPlayerKicked(int playerId) {
        if (playerId == GameMenuScreen.gameCanvas.quantity) {
            Dialog.showDialog(Strings.get("youAreKicked"), null, this.okCommand, null);
        }

    }

    /**
     * Fills the whole screen with one colour, then paints the table over it.
     */
    public final void paintBackground() {
        Display2.graphics.setColor(2425856);
        Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        this.paintTable();
    }

    /**
     * Both methods reset the static instance field to null.
     */
    public static void initStatics() {
        instance = null;
    }

    public static void clearStatics() {
        instance = null;
    }
}

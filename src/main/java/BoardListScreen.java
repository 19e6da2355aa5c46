/*
 * Shows the boards or areas of the chosen group as a scrollable grid and turns menu picks and cell
 * selections into network requests. The static selectedBoard must be set first: BoardListCommand
 * sets it before the list is requested. Its x is the group id in the list and join requests, and
 * its frame picks the cell size in showBoards. roomType sets the rules: type 0 refuses entries
 * whose number is 2 or more, type 1 refuses those at 4 or more, and type 255 moves the player to
 * another area and has only a close command. Commands reach invoke as an Object array whose first
 * element is the MenuItem2, and its id picks the action.
 */
import java.util.Vector;

// Màn hình danh sách board (phòng) trong một khu vực
// Hiển thị các board ở dạng grid, cho phép vào board theo khu vực hoặc user
public final class BoardListScreen extends BaseScreen implements Callback {
    /**
     * Shared by every instance and set from outside. clears resets it to null, so it must be set
     * again before a list or join request reads its x.
     */
    public static Icon selectedBoard;  // board đang được chọn
    private LayoutPanel boardList;     // grid chứa các item board
    /**
     * Side of one square grid cell in pixels. It starts at 56 and showBoards recomputes it for
     * roomType 0, 1 and 255; any other type keeps the previous value.
     */
    private int cellSize;              // kích thước mỗi cell tính theo pixel
    /**
     * Stays -1 until tryJoin stores the value of an enabled entry; case 8 of invoke sends it
     * together with the typed password.
     */
    private int selectedRoomId;        // id phòng đang được chọn để vào
    private MenuItem2 autoJoinCommand;  // lệnh vào phòng tự động
    private MenuItem2 updateCommand;    // lệnh cập nhật lại danh sách
    private MenuItem2 joinCommand;      // lệnh trong hộp thoại nạp tiền
    private MenuItem2 emptyCommand;     // lệnh nút rỗng (hiện khi không đủ tiền)
    private MenuItem2 okCommand;        // lệnh nút OK xác nhận mật khẩu
    private MenuItem2 goCommand;        // lệnh nút đi đến board theo số
    private MenuItem2 passwordCommand;  // lệnh xác nhận form đi đến board
    // loại danh sách: 0, 1 hoặc 255 (chuyển khu vực của người chơi)
    public int roomType = 0;
    /**
     * Reset to 0 each time showBoards builds a new grid.
     */
    public int scrollIndex; // chỉ số scroll hiện tại trong danh sách board
    
    static {
        Static.regClass(10);
        cinitclone();
    }
    
    public BoardListScreen(final int roomType, final String title) {
        super(true);
        this.cellSize = 56;
        this.selectedRoomId = -1;
        this.title = title;
        this.screenId = "BOARDLIST";
        this.roomType = roomType;
        // Area mode gets only the shared close button, so leftCommand and every MenuItem2 field
        // stay null.
        if (roomType == 255) {
            this.rightCommand = GameMenuScreen.closeButton;
        } else {
            this.leftCommand = new MenuItem2(1, Strings.get("menu"), this);
            this.rightCommand = new MenuItem2(2, Strings.get("close"), this);
            this.autoJoinCommand = new MenuItem2(3, Strings.get("autoJoin"), this);
            this.updateCommand = new MenuItem2(4, Strings.get("updateList"), this);
            new MenuItem2(5, Strings.get("otherFunction"), this);
            this.joinCommand = new MenuItem2(6, Strings.get("loading"), this);
            this.emptyCommand = new MenuItem2(7, "", this);
            this.okCommand = new MenuItem2(8, Strings.get("OK"), this);
            this.goCommand = new MenuItem2(9, Strings.get("goToBoard"), this);
            this.passwordCommand = new MenuItem2(10, Strings.get("Ok"), this);
            new MenuItem2(11, Strings.get("viewMyInfo"), this);
            new MenuItem2(12, Strings.get("strongest"), this);
            new MenuItem2(13, Strings.get("richest"), this);
            new MenuItem2(14, Strings.get("friendlist"), this);
        }
        // Each construction extracts entry 9 of Resources.imagePack again and overwrites the
        // shared Resources.boardListBackground that paintBackground draws.
        Resources.boardListBackground = ResourceLoader.extractImage(Resources.imagePack, 9);
    }
    
    protected final void tryJoin(final NumberLabel numberLabel) {
        // The number cap is tested before anything else and never matches type 255. Example: a
        // type 1 entry with number 4 shows cannotJoinBoard and sends nothing.
        final boolean full = (this.roomType == 1 && numberLabel.number >= 4)
                || (this.roomType == 0 && numberLabel.number >= 2);
        if (full) {
            GameMenuScreen.showOkDialog(Strings.get("cannotJoinBoard"), true);
            return;
        }
        if (this.roomType == 255) {
            GameMenuScreen.showCancelableInfo("\u0110ang chuy\u1ec3n t\u1edbi khu v\u1ef1c "
                    + numberLabel.value);
            // The command 24 payload is the current world room id, the chosen entry's value, then
            // the player sprite's x and y.
            NetworkSender2.sendCommand(24, new int[] { GameState.world.roomId, numberLabel.value,
                    GameState.mySprite.x, GameState.mySprite.y });
        } else if (GameMenuScreen.gameCanvas != null
                && numberLabel.count > GameMenuScreen.gameCanvas.costValue) {
            // Reached when the entry's count exceeds the canvas costValue. The dialog's
            // joinCommand has id 6, which makes invoke call GameMenuScreen.resetGame. When
            // gameCanvas is null the cost test is skipped and the enabled flag decides.
            Dialog.showDialog(Strings.get("wantChargeMoney"), this.joinCommand,
                    this.emptyCommand, GameMenuScreen.cancelButton);
        } else if (numberLabel.enabled) {
            // Enabled entries ask for a password first, so the value is kept here for the
            // okCommand (id 8) branch of invoke.
            this.selectedRoomId = numberLabel.value;
            GameMenuScreen.showConfirmDialog(Strings.get("pw"),
                    this.okCommand, GameMenuScreen.cancelButton, 0);
        } else {
            GameMenuScreen.showCancelableInfo(Strings
                    .get("joinBoard"));
            // All other entries join at once with an empty password string.
            NetworkSender2.joinBoard(BoardListScreen.selectedBoard.x,
                    numberLabel.value, "");
        }
    }
    
    @Override
    public final void paintBackground() {
        Display2.graphics.setColor(2425856);
        Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        // Anchor 40 is Graphics.BOTTOM | Graphics.RIGHT, so the image's bottom-right corner sits
        // at the right edge, titleBarHeight pixels above the bottom of the screen.
        Display2.graphics.drawImage(Resources.boardListBackground, Display2.screenWidth,
                Display2.screenHeight - Layout.titleBarHeight, 40);
    }
    
    public final void showBoards(final Vector items) {
        // The old grid is removed before a new ItemGridPanel is added, so a refresh replaces the
        // grid instead of adding a second one.
        this.layout.removeChild(this.boardList);
        final int size = items.size();
        if (this.roomType == 1) {
            // Cells are square: the larger side of the frame plus a margin on each side. Example:
            // a 40x48 frame with margin 4 gives 48 + 8 = 56.
            this.cellSize = Math.max(
                    Resources.boardFrames[BoardListScreen.selectedBoard.frame].regionHeight,
                    Resources.boardFrames[BoardListScreen.selectedBoard.frame].regionWidth)
                    + (Layout.margin << 1);
        } else if (this.roomType == 0) {
            this.cellSize = Math.max(
                    Resources.areaFrames[BoardListScreen.selectedBoard.frame].regionHeight,
                    Resources.areaFrames[BoardListScreen.selectedBoard.frame].regionWidth)
                    + (Layout.margin << 1);
        } else if (this.roomType == 255) {
            this.cellSize = Math.max(Resources.userIcon.getHeight(), Resources.userIcon.getWidth())
                    + (Layout.margin << 1);
        }
        (this.boardList = new ItemGridPanel(this, 2, items)).setBounds(
                0, Layout.titleBarHeight, Display2.screenWidth, Display2.screenHeight - 2 * Layout.titleBarHeight);
        this.boardList.scrollableY = true;
        this.boardList.inheritsVisibility = true;
        this.boardList.padding = Layout.margin;
        // Columns hold whole cells inside the padded width, and the leftover pixels are split over
        // columns + 1 gaps. Example: width 240, padding 4, cell 56 gives (240 - 8) / 56 = 4
        // columns and spacing (232 - 224) / 5 = 1.
        this.boardList.columns = (this.boardList.width - 2 * this.boardList.padding)
                / this.cellSize;
        this.boardList.spacing = (this.boardList.width - 2 * this.boardList.padding - this.cellSize
                * this.boardList.columns)
                / (this.boardList.columns + 1);
        // Rows round up: 9 items in 4 columns give 2 full rows plus 1, so 3.
        int rows = size / this.boardList.columns;
        if (items.size() % this.boardList.columns != 0) {
            ++rows;
        }
        // The content size counts cells only, without spacing or padding.
        this.boardList.contentSize.x = this.boardList.columns * this.cellSize;
        this.boardList.contentSize.y = rows * this.cellSize;
        this.layout.addChild(this.boardList);
        // The fire command wraps the same items Vector passed to this call, so selections refer to
        // this list.
        this.boardList.fireCommand = new MenuItem2(Strings.get("join"),
                new ItemSelectListener(this, items));
        this.scrollIndex = 0;
        this.boardList.requestFocus();
    }
    
    @Override
    public final void invoke(final Object o) {
        // The id picks the action. Ids 5, 7 and 11 to 14 have no case, so choosing them has no
        // effect.
        switch (((MenuItem2) ((Object[]) o)[0]).id) {
            case 1: {
                final Vector menu = new Vector();
                menu.addElement(this.autoJoinCommand);
                menu.addElement(this.updateCommand);
                menu.addElement(this.goCommand);
                this.showMenu(menu, 0);
                break;
            }
            case 2: {
                // Close returns to the room list while connected. Otherwise it calls
                // BaseScreen.show with a null dialog and sends nothing.
                if (NetworkSender2.isConnected()) {
                    GameMenuScreen.showCancelableInfo(Strings
                            .get("gettingRoomList"));
                    NetworkSender2.requestRoomList();
                    break;
                }
                BaseScreen.show((Dialog) null);
                break;
            }
            case 3: {
                GameMenuScreen.showWaiting();
                NetworkSender2.requestAutoJoin();
                break;
            }
            case 4: {
                GameMenuScreen.showCancelableInfo(Strings
                        .get("gettingBoardList"));
                NetworkSender2.requestBoardList(BoardListScreen.selectedBoard.x);
                break;
            }
            case 6: {
                GameMenuScreen.resetGame();
                break;
            }
            case 8: {
                // Casts the active dialog to OptionsForm and reads the password from its titleBox;
                // the board comes from the selectedRoomId that tryJoin stored.
                final OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
                GameMenuScreen.showCancelableInfo(Strings
                        .get("joinBoardWithPass"));
                NetworkSender2.joinBoard(
                        BoardListScreen.selectedBoard.x,
                        this.selectedRoomId, form.titleBox.getText());
                break;
            }
            case 9: {
                // Builds a two-field form whose confirm command is passwordCommand (id 10), which
                // is handled in the next case.
                final OptionsForm form = new OptionsForm(
                        Strings.get("joinBoard"),
                        new String[] { Strings.get("noBoard"),
                                Strings.get("ifPassword") },
                        new int[] { 1, 2 }, this.passwordCommand,
                        GameMenuScreen.cancelButton);
                BaseScreen.show(form);
                break;
            }
            case 10: {
                final OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
                final byte boardNo;
                try {
                    // Byte.parseByte accepts only -128 to 127, so text such as "abc" or "200"
                    // throws and shows cannotJoinBoard with no request sent.
                    boardNo = Byte.parseByte(form.getItemText(0));
                } catch (final NumberFormatException e) {
                    GameMenuScreen.showOkDialog(Strings.get("cannotJoinBoard"), true);
                    break;
                }
                GameMenuScreen.showCancelableInfo(Strings
                        .get("joinBoard"));
                // Field 0 gives the board number and field 1 the password, sent as typed, possibly
                // empty.
                NetworkSender2.joinBoard(
                        BoardListScreen.selectedBoard.x,
                        boardNo,
                        form.getItemText(1));
                break;
            }
        }
    }
    
    public static void cinitclone() {
    }
    
    public static void clears() {
        BoardListScreen.selectedBoard = null;
    }
    
    /**
     * Static accessor that exposes the private cellSize to other classes in the package.
     */
    static int getCellSize(final BoardListScreen list) {
        return list.cellSize;
    }
}

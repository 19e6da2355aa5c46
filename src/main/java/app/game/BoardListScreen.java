/*
 * Shows a scrollable grid of boards, rooms or areas for one board type and turns a chosen cell or
 * menu command into a join, list or move request to GameController. The static selectedBoard must
 * be set before setBoards runs for types 0 and 1 and before any join, since its image index sizes
 * the cells and its x value is sent with each request. setBoards builds the grid, whose select
 * action leads into onItemSelected. Menu commands come back through handleAction, keyed by
 * MenuItem id.
 */
package app.game;

import java.util.Vector;

public final class BoardListScreen extends GameScreen2 implements Callback {
	public int boardType;
	public int selectedIndex;
	/**
	 * Static and so shared by every instance; clears sets it back to null.
	 */
	public static ScoreBadge selectedBoard;
	private int cellSize;
	private Container boardList;
	/**
	 * Room chosen in onItemSelected whose join waits for a password; command 8 sends it.
	 */
	private int pendingRoomId;
	private MenuItem autoJoinCommand;
	private MenuItem updateCommand;
	private MenuItem chargeCommand;
	private MenuItem closeCommand;
	private MenuItem passwordCommand;
	private MenuItem goToBoardCommand;
	private MenuItem okCommand;

	public BoardListScreen(int boardType, String title) {
		super(true);
		this.boardType = 0;
		this.cellSize = 56;
		this.pendingRoomId = -1;
		this.title = title;
		this.screenName = "BOARDLIST";
		this.boardType = boardType;
		// Type 255 gets only a close command, so handleAction is not reached from its own menu.
		if (boardType == 255) {
			this.backCommand = MainMenu.closeItem;
		} else {
			this.menuCommand = new MenuItem(1, Strings.get("menu"), this);
			this.backCommand = new MenuItem(2, Strings.get("close"), this);
			this.autoJoinCommand = new MenuItem(3, Strings.get("autoJoin"), this);
			this.updateCommand = new MenuItem(4, Strings.get("updateList"), this);
			new MenuItem(5, Strings.get("otherFunction"), this);
			this.chargeCommand = new MenuItem(6, Strings.get("loading"), this);
			this.closeCommand = new MenuItem(7, "", this);
			this.passwordCommand = new MenuItem(8, Strings.get("OK"), this);
			this.goToBoardCommand = new MenuItem(9, Strings.get("goToBoard"), this);
			this.okCommand = new MenuItem(10, Strings.get("Ok"), this);
			new MenuItem(11, Strings.get("viewMyInfo"), this);
			new MenuItem(12, Strings.get("strongest"), this);
			new MenuItem(13, Strings.get("richest"), this);
			new MenuItem(14, Strings.get("friendlist"), this);
		}

		Assets.backgroundImage = ImageLoader.loadPackImage(Assets.basePath, 9);
	}

	protected final void onItemSelected(Quantity item) {
		// Type 1 refuses cells whose count is 4 or more, and type 0 refuses 2 or more; other types
		// are never blocked here.
		boolean blocked = (this.boardType == 1 && item.count >= 4 || this.boardType == 0 && item.count >= 2);
		if (blocked) {
			MainMenu.showNotice(Strings.get("cannotJoinBoard"), true);
			return;
		}

		// Type 255 moves the hero to another area, sending the current room id, the target value
		// and the hero's position.
		if (this.boardType == 255) {
			MainMenu.showConfirm("Đang chuyển tới khu vực " + item.value);
			GameController.sendRequest(24,
					new int[] { Loader.session.roomId, item.value, Loader.hero.posX, Loader.hero.posY });
		} else if (MainMenu.display != null && item.maxCount > MainMenu.display.slot) {
			Dialog.showDialog(Strings.get("wantChargeMoney"), this.chargeCommand, this.closeCommand,
					MainMenu.cancelItem);
		} else if (item.selected) {
			this.pendingRoomId = item.value;
			MainMenu.createDialogDefault(Strings.get("pw"), this.passwordCommand, MainMenu.cancelItem, 0);
		} else {
			MainMenu.showConfirm(Strings.get("joinBoard"));
			GameController.joinBoard(selectedBoard.x, item.value, "");
		}

	}

	public final void paint() {
		Display2.graphics.setColor(2425856);
		Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
		Display2.graphics.drawImage(Assets.backgroundImage, Display2.screenWidth,
				Display2.screenHeight - Layout.margin, 40);
	}

	public final void setBoards(Vector items) {
		// Drops any earlier grid first, so repeated calls replace the list and do not stack grids.
		this.content.removeChild(this.boardList);
		// For a type other than 0, 1 or 255, cellSize keeps its last value, 56 at first.
		int totalCells = items.size();
		if (this.boardType == 1) {
			this.cellSize = Math.max(Assets.boardSizes[selectedBoard.imageIndex].height,
					Assets.boardSizes[selectedBoard.imageIndex].width) + (Layout.padding << 1);
		} else if (this.boardType == 0) {
			this.cellSize = Math.max(Assets.roomSizes[selectedBoard.imageIndex].height,
					Assets.roomSizes[selectedBoard.imageIndex].width) + (Layout.padding << 1);
		} else if (this.boardType == 255) {
			this.cellSize = Math.max(Assets.placeholder.getHeight(), Assets.placeholder.getWidth())
					+ (Layout.padding << 1);
		}

		this.boardList = new ItemGridMenu(this, 2, items);
		this.boardList.setBounds(0, Layout.margin, Display2.screenWidth, Display2.screenHeight - 2 * Layout.margin);
		this.boardList.verticalScroll = true;
		this.boardList.cyclic = true;
		this.boardList.padding = Layout.padding;
		// Example: width 240, padding 4, image 48 by 40 gives cellSize 48 + 8 = 56, then 232 / 56
		// = 4 columns.
		this.boardList.columns = (this.boardList.width - 2 * this.boardList.padding) / this.cellSize;
		// The space left over is shared between columns + 1 gaps: 232 - 224 = 8, and 8 / 5 = 1
		// pixel each.
		this.boardList.gap = (this.boardList.width - 2 * this.boardList.padding
				- this.cellSize * this.boardList.columns) / (this.boardList.columns + 1);
		// Rounds up: 10 items in 4 columns give 2 rows plus 1 for the remainder, so 3.
		int rowCount = totalCells / this.boardList.columns;
		if (items.size() % this.boardList.columns != 0) {
			++rowCount;
		}

		this.boardList.contentSize.left = this.boardList.columns * this.cellSize;
		this.boardList.contentSize.top = rowCount * this.cellSize;
		this.content.addChild(this.boardList);
		this.boardList.fireHandler = new MenuItem(Strings.get("join"), new ItemSelectAction(this, items));
		this.selectedIndex = 0;
		this.boardList.requestFocus();
	}

	public final void handleAction(Object args) {
		// args is an Object[] whose first element is the chosen MenuItem.
		MenuItem command = (MenuItem) ((Object[]) args)[0];
		switch (command.id) {
		case 1:
			Vector menu = new Vector();
			menu.addElement(this.autoJoinCommand);
			menu.addElement(this.updateCommand);
			menu.addElement(this.goToBoardCommand);
			this.showMenu(menu, 0);
			break;
		case 2:
			// When disconnected, showScreen(null) is used in place of a fresh room list.
			if (GameController.isConnected()) {
				MainMenu.showConfirm(Strings.get("gettingRoomList"));
				GameController.requestRoomList();
			} else {
				this.showScreen((GameScreen2) null);
			}
			break;
		case 3:
			MainMenu.showWaitingDialog();
			GameController.cancelRequest();
			break;
		case 4:
			MainMenu.showConfirm(Strings.get("gettingBoardList"));
			GameController.requestBoardList(selectedBoard.x);
			break;
		case 5:
		case 7:
		case 11:
		case 12:
		case 13:
		case 14:
		default:
			break;
		case 6:
			MainMenu.resetGame();
			break;
		case 8:
			TextListPanel passwordPanel = (TextListPanel) GameScreen2.activePanel;
			MainMenu.showConfirm(Strings.get("joinBoardWithPass"));
			// Joins the room stored in pendingRoomId, with the text typed into the active panel as
			// the password.
			GameController.joinBoard(selectedBoard.x, this.pendingRoomId, passwordPanel.scrollArea.getText());
			break;
		case 9:
			TextListPanel joinPanel = new TextListPanel(Strings.get("joinBoard"),
					new String[] { Strings.get("noBoard"), Strings.get("ifPassword") }, new int[] { 1, 2 },
					this.okCommand, MainMenu.cancelItem);
			GameScreen2.showPanel(joinPanel);
			break;
		case 10:
			TextListPanel inputPanel = (TextListPanel) GameScreen2.activePanel;
			byte boardNo;
			try {
				// Byte.parseByte throws for text that is not a number or lies outside -128 to 127,
				// and the break then drops the command with no message.
				boardNo = Byte.parseByte(inputPanel.getItemText(0));
			} catch (NumberFormatException e) {
				break;
			}
			MainMenu.showConfirm(Strings.get("joinBoard"));
			GameController.joinBoard(selectedBoard.x, boardNo,
					inputPanel.getItemText(1));
		}

	}

	/**
	 * Package access to the cell size that setBoards last computed.
	 */
	static int getCellSize(BoardListScreen screen) {
		return screen.cellSize;
	}

	static {
		// Runs once, when the class is first loaded.
		Static.regClass(10);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
		selectedBoard = null;
	}
}

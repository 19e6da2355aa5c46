/*
 * A room list screen. populateRooms rebuilds a scrolling, wrapping Container of ContactRow
 * entries, one per ScoreBadge, and adds a Marquee header each time imageIndex rises above the last
 * one seen. onEvent dispatches on MenuItem ids: 1 and 9 open pop-up menus of buttons built in the
 * constructor, and 2, 3, 7 and 8 call GameController. Four of the buttons are static fields that
 * each construction reassigns; the level names are loaded when the class loads.
 */
package app.game;

import java.util.Vector;

public final class LobbyList extends GameScreen2 implements Callback {
	private Container listPanel;
	private static String[] roomLevelNames;

	private static MenuItem viewInfoButton;
	private static MenuItem strongestButton;
	private static MenuItem richestButton;
	private static MenuItem friendButton;
	private MenuItem autoJoinButton;
	private MenuItem updateListButton;
	private MenuItem otherFunctionButton;

	public final void populateRooms(Vector boards) {
		// An empty vector returns early and keeps the previous list on screen.
		if(boards.isEmpty()) {
			return;
		}

		content.removeChild(listPanel);
		// The panel is created once and reused; its children are cleared on each rebuild.
		if(listPanel == null) {
			listPanel = new Container(0, Layout.gutter, Display2.width, Display2.height - (Layout.gutter << 1));
			listPanel.verticalScroll = true;
			listPanel.cyclic = true;
		}

		listPanel.clearChildren();

		int lastImageIndex = -1;
		// Numbers the rooms from 1 in list order, for labels such as "room1" and "room2".
		byte v = 1;

		for(int i = 0, s = boards.size(); i < s; i++) {
			ScoreBadge side = (ScoreBadge)boards.elementAt(i);

			side.label = Strings.get("room") + v++;

			// a header row whenever a new room level starts
			int imgIdx = side.imageIndex;
			// imageIndex indexes the three level names, so it must be 0 to 2. An index that
			// repeats or drops adds no header: indexes 0, 0, 1, 2 add headers before the first,
			// third and fourth rows.
			if(lastImageIndex < imgIdx) {
				Marquee header = new Marquee(roomLevelNames[imgIdx]);
				header.passesVisibility = false;
				header.setBounds(0, 0, listPanel.width, Layout.gutter);
				listPanel.addChild(header, false);

				lastImageIndex = imgIdx;
			}

			ContactRow row = new ContactRow((ScoreBadge)boards.elementAt(i), 0, 0, listPanel.width, 40);
			row.badgeText = Assets.getBadgeFont();
			// Each row fires a MenuItem with id 10 whose listener is bound to that row.
			row.fireHandler = new MenuItem(10, Strings.get("join"), new BoardListListener(this, row));
			listPanel.addChild(row, false);
		}

		content.addChild(listPanel);
		listPanel.setLayout(1);
		// Since lastImageIndex starts at -1, the first entry always adds a header, so child 0 is a
		// header and child 1 is the first room row.
		listPanel.getChild(1).requestFocus();
	}

	public final void paintBackground() {
		Display2.graphics.setColor(2425856);
		Display2.graphics.fillRect(0, 0, Display2.width, Display2.height);
		Display2.graphics.drawImage(Assets.footerImage, Display2.width, Display2.height - Layout.gutter, 40);
	}

	public final void onEvent(Object e) {
		// Commands fire with an Object[] whose first element is the MenuItem, as Widget builds it.
		MenuItem m = (MenuItem)((Object[])e)[0];
		switch(m.id) {
			case 1:
				Vector floatyItems = new Vector();
				floatyItems.addElement(autoJoinButton);
				floatyItems.addElement(updateListButton);
				floatyItems.addElement(otherFunctionButton);
				showMenu(floatyItems, 0);
				break;
				
			case 2:
				GameController.leaveRoom(0);
				break;

			case 3:
				MainMenu.showWaitingDialog();
				GameController.joinRoom(MainMenu.display.roomId);
				break;
				
			case 4:
				break;

			case 5:
				break;
				
			case 6:
				break;

			case 7:
				MainMenu.showWaitingDialog();
				GameController.autoJoin();
				break;

			case 8:
				// The waiting panel is shown before the refresh request goes out.
				showWidget(new TextPanel(Strings.get("gettingRoomList"), null, null, null, 2));
				GameController.refreshRoomList();
				break;
				
			case 9:
				Vector botMenuItems = new Vector();
				botMenuItems.addElement(viewInfoButton);
				botMenuItems.addElement(strongestButton);
				botMenuItems.addElement(richestButton);
				botMenuItems.addElement(friendButton);
				showMenu(botMenuItems, 0);
				break;
		}
	}

	/**
	 * Ids 1 to 9 are unique among these buttons; onEvent relies on them to tell the buttons apart.
	 */
	public LobbyList() {
		super(true);
		screenName = "ROOMLIST";
		menuButton = new MenuItem(1, Strings.get("menu"), this);
		closeButton = new MenuItem(2, Strings.get("close"), this);
		viewInfoButton = new MenuItem(3, Strings.get("viewMyInfo"), this);
		strongestButton = new MenuItem(4, Strings.get("strongest"), this);
		richestButton = new MenuItem(5, Strings.get("richest"), this);
		friendButton = new MenuItem(6, Strings.get("friendlist"), this);
		autoJoinButton = new MenuItem(7, Strings.get("autoJoin"), this);
		updateListButton = new MenuItem(8, Strings.get("updateList"), this);
		otherFunctionButton = new MenuItem(9, Strings.get("otherFunction"), this);
	}

	public static void initStatics() {
		roomLevelNames = new String[] {Strings.get("roomLevel0"), Strings.get("roomLevel1"), Strings.get("roomLevel2")};
	}

	public static void clearStatics() {
		roomLevelNames = null;
		viewInfoButton = null;
		strongestButton = null;
		richestButton = null;
		friendButton = null;
	}
	
	static {
		Static.regClass(5);
		initStatics();
	}
}

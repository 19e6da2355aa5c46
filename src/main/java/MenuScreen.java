/*
 * Message screen with three tabs, each listing the entries of one static vector: friends, admins
 * or notices. open builds one ItemPanel per entry, and each panel fires a view command back to
 * invoke, which dispatches on the MenuItem2 id. Viewing an entry saves its index in friendIndex,
 * adminIndex or noticeIndex and shows its text with an answer command. Answering (id 6) later
 * reads that saved index to address a reply. The vectors are created when the class loads, and
 * clears sets them to null, so open after clears would fail on friends.size().
 */
import java.util.Vector;

/**
 * Message screen with tabs for friends, admins and notices.
 * 
 */
public final class MenuScreen extends BaseScreen implements Callback {

	public static Vector friends;

	public static Vector admins;

	public static Vector notices;

	public static boolean[] selectionFlags;

	private MenuItem2 deleteCommand;

	private MenuItem2 deleteAllCommand;

	private MenuItem2 addCommand;

	private MenuItem2 sendMessageCommand;

	private MenuItem2 answerCommand;

	private MenuItem2 menuCommand;

	public TabPanel tabs;

	private LayoutPanel adminList;

	private LayoutPanel friendList;

	private LayoutPanel noticeList;

	/**
	 * Index of the friend entry last viewed, or -1 when none; set by answerSelected and cleared by
	 * the answer command.
	 */
	private int friendIndex = -1;

	private int adminIndex = -1;

	private int noticeIndex = -1;

	public MenuScreen() {
		super(true);
		title = "MESSAGE";
		leftCommand = GameMenuScreen.closeButton;
		// Id 100 routes back to invoke and opens the options menu.
		menuCommand = new MenuItem2(100, Strings.get("Menu"), this);
		rightCommand = menuCommand;
		GameMenuScreen.resetCounter();
	}

	public final void open(int listener, boolean paint) {
		super.open(listener, paint);
		int friendSize = friends.size();
		int adminSize = admins.size();
		int noticeSize = notices.size();
	
		// Create tabs.
		tabs = new TabPanel(0, 0, layout.width, Display2.screenHeight - Layout.barHeight);
		layout.addChild(tabs, false);
				
		// Danh sách bạn.
		if (friendList == null) {
			friendList = new LayoutPanel(0, Layout.barHeight, layout.width,
				Display2.screenHeight - 2 * Layout.barHeight);
			friendList.scrollableY = true;
		}
		for (int i = 0; i < friendSize; i++) {
			MenuEntry entry = (MenuEntry) friends.elementAt(i);
			ItemPanel ip = new ItemPanel(entry, 0, 0, Display2.screenWidth, 40);
			// Ids 3, 5 and 8 mark the view command for the friend, admin and notice tabs, and all
			// three lead to answerSelected.
			ip.fireCommand = new MenuItem2(3, Strings.get("view"),
					this);
			// Only friend items get the item font set here.
			ip.textFont = Resources.getItemFont();
			ip.activeTextFont = Resources.getItemFont();
			friendList.addChild(ip, false);
		}
		
		// Danh sách admin.		
		if (adminList == null) {
			adminList = new LayoutPanel(0, Layout.barHeight, layout.width,
				Display2.screenHeight - 2 * Layout.barHeight);
			adminList.scrollableY = true;
		}
		for (int i = 0; i < adminSize; i++) {
			MenuEntry entry = (MenuEntry) admins.elementAt(i);
			ItemPanel ip = new ItemPanel(entry, 0, 0, Display2.screenWidth, 40);
			ip.fireCommand = new MenuItem2(5, Strings.get("view"),
					this);
			adminList.addChild(ip, false);
		}
		
		// Danh sách tin.
		if (noticeList == null) {
			noticeList = new LayoutPanel(0, Layout.barHeight, layout.width,
				Display2.screenHeight - 2 * Layout.barHeight);
			noticeList.scrollableY = true;
		}
		for (int i = 0; i < noticeSize; i++) {
			MenuEntry entry = (MenuEntry) notices.elementAt(i);
			ItemPanel ip = new ItemPanel(entry, 0, 0, Display2.screenWidth, 40);
			ip.fireCommand = new MenuItem2(8, Strings.get("view"),
					this);
			noticeList.addChild(ip, false);
		}
						
		friendList.setLayoutMode(1);
		adminList.setLayoutMode(1);
		noticeList.setLayoutMode(1);
		
		// Add tabs.
		tabs.addTab("Bạn bè", friendList);
		tabs.addTab("Admin", adminList);
		tabs.addTab("Thông báo", noticeList);

		tabs.listener6 = new ResetFlagListener(this);
		tabs.selectTab(0);

	}

	/**
	 * Clears all three saved indices, then sets at most one: the focused index on the selected
	 * tab, if it falls inside that tab's vector. That entry is marked active and its text is shown
	 * with an answer command. Example: tab 1 with admin focus 2 and three admins sets adminIndex
	 * to 2, while a focus of -1 leaves all three at -1 and shows no dialog.
	 */
	private void answerSelected() {
		MenuEntry entry = null;
		int tab = tabs.getSelectedIndex();
		friendIndex = -1;
		adminIndex = -1;
		noticeIndex = -1;
		if (tab == 0 && friendList.getFocusedIndex() != -1
				&& friendList.getFocusedIndex() < friends.size()) {
			friendIndex = friendList.getFocusedIndex();
			entry = ((MenuEntry) friends.elementAt(friendList.getFocusedIndex()));
			entry.active = true;
		} else if (tab == 1 && adminList.getFocusedIndex() != -1
				&& adminList.getFocusedIndex() < admins.size()) {
			adminIndex = adminList.getFocusedIndex();
			entry = ((MenuEntry) admins.elementAt(adminList.getFocusedIndex()));
			entry.active = true;
		} else if (tab == 2 && noticeList.getFocusedIndex() != -1
				&& noticeList.getFocusedIndex() < notices.size()) {
			noticeIndex = noticeList.getFocusedIndex();
			entry = ((MenuEntry) notices.elementAt(noticeList
					.getFocusedIndex()));
			entry.active = true;
		}

		answerCommand = new MenuItem2(6, Strings.get("answer"), this);

		if (entry != null) {
			Dialog.showDialog(entry.text, answerCommand, null,
				GameMenuScreen.cancelButton);
		}
	}

	/**
	 * Reads the friend list's focus whatever tab is selected. No request is sent when the entry's
	 * icon equals gameCanvas.quantity.
	 */
	private void requestAdd() {
		int index = friendList.getFocusedIndex();
		if (index >= 0 && index < friends.size()) {
			MenuEntry entry = ((MenuEntry) friends.elementAt(index));
			if (entry.icon != GameMenuScreen.gameCanvas.quantity) {
				NetworkSender2.addFriend(entry.icon,
						"");
				GameMenuScreen.showCancelableInfo(Strings.get("addWait"));
			}
		}
	}

	/**
	 * The OK button runs SendChatListener for this entry, and the prompt names the entry by its
	 * subtitle.
	 */
	private void sendTo(MenuEntry entry) {
		GameMenuScreen.createConfirmDialog(Strings.get("sendTo")
				+ entry.subtitle + ":", new MenuItem2(Strings.get("OK"),
				new SendChatListener(this, entry)), GameMenuScreen.cancelButton, 0,
				true);
	}

	public final void invoke(Object data) {
		// data is an Object[] whose first element is the MenuItem2 that fired.
		Object[] params = (Object[]) data;
		MenuItem2 menuItem = (MenuItem2) params[0];
		switch (menuItem.id) {
		// Builds the options menu with ids 0 (delete), 1 (delete all), 10 (add) and 9 (send
		// message).
		case 100:
			Vector commands = new Vector();
			deleteCommand = new MenuItem2(0, Strings.get("delete"), this);
			deleteAllCommand = new MenuItem2(1, Strings.get("deleteAll"), this);
			addCommand = new MenuItem2(10, Strings.get("add"), this);
			sendMessageCommand = new MenuItem2(9, Strings.get("sendMessage"), this);
			
			commands.addElement(deleteCommand);
			commands.addElement(deleteAllCommand);
			commands.addElement(addCommand);
			commands.addElement(sendMessageCommand);
			
			// Show.
			showMenu(commands, 0);
			break;
		// Removes the same index from the vector and from the panel, so that vector positions keep
		// matching panel children.
		case 0:
			int friendFocus = friendList.getFocusedIndex();
			int adminFocus = adminList.getFocusedIndex();
			int noticeFocus = noticeList.getFocusedIndex();
			int tab = tabs.getSelectedIndex();
			if (tab == 0 && friendFocus >= 0 && friendFocus < friends.size()) {
				friends.removeElementAt(friendFocus);
				friendList.removeChild(friendList.getChild(friendFocus));
			}
			
			if (tab == 1 && adminFocus >= 0 && adminFocus < admins.size()) {
				admins.removeElementAt(adminFocus);
				adminList.removeChild(adminList.getChild(adminFocus));
			}
			
			if (tab == 2 && noticeFocus >= 0 && noticeFocus < notices.size()) {
				notices.removeElementAt(noticeFocus);
				noticeList.removeChild(noticeList.getChild(noticeFocus));
			}
			break;
		// Empties both the vector and the panel of the selected tab only.
		case 1:
			int index = tabs.getSelectedIndex();
			if (index == 0) {
				friends.removeAllElements();
				friendList.clearChildren();
			} else if (index == 1) {
				admins.removeAllElements();
				adminList.clearChildren();
			} else if (index == 2) {
				notices.removeAllElements();
				noticeList.clearChildren();
			}
			break;
		// Ids 15, 16 and 17 are accepted and do nothing.
		case 15:
			break;
		case 16:
			break;
		case 17:
			break;
		case 9:
			String[] labels = new String[] { "Gửi tới: ", Strings.get("message") + ":" };
			// Both input fields get constraint 0, since a new int array starts zeroed.
			int[] constraints = new int[2];
			GameMenuScreen.showInputDialog(Strings.get("sendMessage"), labels, constraints,
					new MenuItem2(Strings.get("OK"), new ConfirmListener(this)),
					GameMenuScreen.cancelButton);
			break;
		case 3:
			answerSelected();
			break;
		case 5:
			answerSelected();
			break;
		case 8:
			answerSelected();
			break;
		case 10:
			requestAdd();
			break;
		// At most one saved index is set, because answerSelected clears all three first. Resetting
		// it to -1 makes a repeated answer do nothing.
		case 6:
			if (friendIndex != -1) {
				sendTo(((MenuEntry) friends.elementAt(friendIndex)));
				friendIndex = -1;
			} else if (adminIndex != -1) {
				sendTo(((MenuEntry) admins
						.elementAt(adminIndex)));
				adminIndex = -1;
			} else if (noticeIndex != -1) {
				sendTo(((MenuEntry) notices
						.elementAt(noticeIndex)));
				noticeIndex = -1;
			}
			break;
		}
	}

	/**
	 * Replaces the vectors with new empty ones, dropping any previous entries.
	 */
	public static void cinitclone() {
		friends = new Vector();
		admins = new Vector();
		notices = new Vector();
	}

	public static void clears() {
		friends = null;
		admins = null;
		notices = null;
		selectionFlags = null;
	}

	static {
		Static.regClass(17);

		// The vectors exist as soon as the class loads, so open can read their sizes.
		cinitclone();
	}

}

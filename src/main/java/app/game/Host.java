/*
 * Builds a three-tab message screen (friends, admins, notices) from static vectors of TextItem
 * shared by every instance, and handles its commands in invoke. show adds one row per entry, so
 * each tab's vector and its container stay index-aligned, which delete and delete-all rely on by
 * removing from both. A row action opens a reply dialog that records the focused index, and the
 * answer command then reads that index to open a chat dialog. The Menu command builds delete,
 * delete-all, add and send-message choices, all routed back to invoke.
 */
package app.game;

import java.util.Vector;

public final class Host extends GameScreen2 implements Callback {
	/**
	 * Created by the static initializer through cinitclone and set to null by clears; cinitclone
	 * must run again before show, which calls size on them.
	 */
	public static Vector friends;
	public static Vector admins;
	public static Vector notices;
	public static boolean[] selectionFlags;
	private Container friendList;
	private Container adminList;
	private Container noticeList;
	private MenuItem deleteCmd;
	private MenuItem deleteAllCmd;
	private MenuItem addCmd;
	private MenuItem sendMessageCmd;
	private MenuItem answerCmd;
	public TabPanel tabs;
	/**
	 * Index recorded by showReplyOptions for the answer command; -1 means none, and at most one of
	 * the three is set at a time.
	 */
	private int selectedFriend;
	private int selectedAdmin;
	private int selectedNotice;
	private MenuItem menuCmd;
	
	static {
		Static.regClass(17);
		cinitclone();
	}
	
	public Host() {
		super(true);
		this.selectedFriend = -1;
		this.selectedAdmin = -1;
		this.selectedNotice = -1;
		this.title = "MESSAGE";
		this.leftCommand = MainMenu.closeItem;
		// Id 100 makes invoke build the options menu.
		this.menuCmd = new MenuItem(100, Strings.translate("Menu"), this);
		this.rightCommand = this.menuCmd;
		MainMenu.resetCounter();
	}
	
	public final void show(int index, boolean param) {
		super.show(index, param);
		Host host = this;
		int friendCount = friends.size();
		int adminCount = admins.size();
		int noticeCount = notices.size();
		// A new TabPanel is made on every show, while the three list containers are created only
		// once and then reused.
		host.tabs = new TabPanel(0, 0, host.container.offsetX, Display2.displayHeight - Layout.margin);
		host.container.addChild(host.tabs, false);
		if(host.friendList == null) {
			host.friendList = new Container(0, Layout.margin, host.container.offsetX, Display2.displayHeight - 2 * Layout.margin);
			host.friendList.scrollEnabled = true;
		}
		int i;
		TextItem item;
		ContactRow row;
		for(i = 0; i < friendCount; ++i) {
			item = (TextItem)friends.elementAt(i);
			(row = new ContactRow(item, 0, 0, Display2.displayWidth, 40)).actionCommand = new MenuItem(3, Strings.translate("view"), host);
			row.valueText = Assets.createBlank();
			row.subText = Assets.createBlank();
			host.friendList.addChild(row, false);
		}
		if(host.adminList == null) {
			host.adminList = new Container(0, Layout.margin, host.container.offsetX, Display2.displayHeight - 2 * Layout.margin);
			host.adminList.scrollEnabled = true;
		}
		for(i = 0; i < adminCount; ++i) {
			item = (TextItem)admins.elementAt(i);
			row = new ContactRow(item, 0, 0, Display2.displayWidth, 40);
			row.actionCommand = new MenuItem(5, Strings.translate("view"), host);
			host.adminList.addChild(row, false);
		}
		if(host.noticeList == null) {
			host.noticeList = new Container(0, Layout.margin, host.container.offsetX, Display2.displayHeight - 2 * Layout.margin);
			host.noticeList.scrollEnabled = true;
		}
		for(i = 0; i < noticeCount; ++i) {
			item = (TextItem)notices.elementAt(i);
			row = new ContactRow(item, 0, 0, Display2.displayWidth, 40);
			row.actionCommand = new MenuItem(8, Strings.translate("view"), host);
			host.noticeList.addChild(row, false);
		}
		host.friendList.alignment = Layout.alignMode;
		host.friendList.setLayout(1);
		host.adminList.alignment = Layout.alignMode;
		host.adminList.setLayout(1);
		host.noticeList.alignment = Layout.alignMode;
		host.noticeList.setLayout(1);
		// This order fixes the tab indices 0, 1 and 2 that invoke and showReplyOptions compare
		// against getSelectedIndex.
		host.tabs.addItem("Bạn bè", host.friendList);
		host.tabs.addItem("Admin", host.adminList);
		host.tabs.addItem("Thông báo", host.noticeList);
		// ClearFlagAction receives this screen as the handler for tab changes.
		host.tabs.handler = new ClearFlagAction(host);
		host.tabs.selectTab(0);
	}
	
	private void showReplyOptions() {
		TextItem item = null;
		// Clearing all three first makes the answer command act only on the entry of this dialog.
		this.selectedFriend = -1;
		this.selectedAdmin = -1;
		this.selectedNotice = -1;
		int tab = this.tabs.getSelectedIndex();
		// Checking against the vector size keeps a focus index on a row with no matching entry
		// from being used.
		if(tab == 0 && this.friendList.getFocusIndex() != -1 && this.friendList.getFocusIndex() < this.friends.size()) {
			this.selectedFriend = this.friendList.getFocusIndex();
			item = (TextItem)this.friends.elementAt(this.friendList.getFocusIndex());
			item.selected = true;
		} else if(tab == 1 && this.adminList.getFocusIndex() != -1 && this.adminList.getFocusIndex() < this.admins.size()) {
			this.selectedAdmin = this.adminList.getFocusIndex();
			item = (TextItem)this.admins.elementAt(this.adminList.getFocusIndex());
			item.selected = true;
		} else if(tab == 2 && this.noticeList.getFocusIndex() != -1 && this.noticeList.getFocusIndex() < this.notices.size()) {
			this.selectedNotice = this.noticeList.getFocusIndex();
			item = (TextItem)this.notices.elementAt(this.noticeList.getFocusIndex());
			item.selected = true;
		}
		this.answerCmd = new MenuItem(6, Strings.translate("answer"), this);
		// If no entry qualified, the answer command is built but no dialog appears.
		if(item != null)
			Dialog.showDialog(item.text, this.answerCmd, null, MainMenu.cancelItem);
	}
	
	private void addContact() {
		int focusIndex;
		TextItem item;
		// Always reads the friends tab's focus, whatever tab is shown, and skips an entry whose
		// imageIndex equals MainMenu.display.ownId.
		if((focusIndex = this.friendList.getFocusIndex()) >= 0 && focusIndex < this.friends.size() && (item = (TextItem)this.friends.elementAt(focusIndex)).imageIndex != MainMenu.display.ownId) {
			GameController.sendAddRequest(item.imageIndex, "");
			MainMenu.showConfirm(Strings.translate("addWait"));
		}
	}
	
	private void sendMessageTo(TextItem recipient) {
		// The title joins the translated sendTo text, the recipient label and a colon; OK hands
		// the recipient to SendChatAction.
		MainMenu.createDialog(new StringBuffer().append(Strings.translate("sendTo")).append(recipient.label).append(":").toString(), 
				new MenuItem(Strings.translate("OK"), new SendChatAction(this, recipient)), 
				MainMenu.cancelItem, 0, true);
	}
	
	public final void invoke(Object data) {
		MenuItem command = (MenuItem)((Object[])data)[0];
		switch(command.id) {
			case 0:
				Host host = this;
				int friendIndex = host.friendList.getFocusIndex();
				int adminIndex = host.adminList.getFocusIndex();
				int noticeIndex = host.noticeList.getFocusIndex();
				int tab = host.tabs.getSelectedIndex();
				// Removing from the vector and the container at the same index keeps them aligned;
				// only the current tab is touched.
				if(tab == 0 && friendIndex >= 0 && friendIndex < host.friends.size()) {
					host.friends.removeElementAt(friendIndex);
					host.friendList.removeChild(host.friendList.getChild(friendIndex));
				}
				if(tab == 1 && adminIndex >= 0 && adminIndex < host.admins.size()) {
					host.admins.removeElementAt(adminIndex);
					host.adminList.removeChild(host.adminList.getChild(adminIndex));
				}
				if(tab == 2 && noticeIndex >= 0 && noticeIndex < host.notices.size()) {
					host.notices.removeElementAt(noticeIndex);
					host.noticeList.removeChild(host.noticeList.getChild(noticeIndex));
				}
				return;
			case 1:
				Host host1 = this;
				int tabIndex;
				// Empties only the current tab's vector and rows.
				if((tabIndex = host1.tabs.getSelectedIndex()) == 0) {
					host1.friends.removeAllElements();
					host1.friendList.clearChildren();
				} else if(tabIndex == 1) {
					host1.admins.removeAllElements();
					host1.adminList.clearChildren();
				} else if(tabIndex == 2) {
					host1.notices.removeAllElements();
					host1.noticeList.clearChildren();
				}
				return;
			default:
				return;
			case 3:
			case 5:
			case 8:
				this.showReplyOptions();
				return;
			case 6:
				// Checked in friend, admin, notice order and reset after use, so a second answer
				// without a new reply dialog does nothing.
				if(this.selectedFriend != -1) {
					this.sendMessageTo((TextItem)this.friends.elementAt(this.selectedFriend));
					this.selectedFriend = -1;
				} else if(this.selectedAdmin != -1) {
					this.sendMessageTo((TextItem)this.admins.elementAt(this.selectedAdmin));
					this.selectedAdmin = -1;
				} else if(this.selectedNotice != -1) {
					this.sendMessageTo((TextItem)this.notices.elementAt(this.selectedNotice));
					this.selectedNotice = -1;
				}
				return;
			case 9:
				Host host2 = this;
				// Two fields, recipient and message, both of type 0; ConfirmAction handles OK.
				String[] labels = new String[] {"Gửi tới: ", new StringBuffer().append(Strings.translate("message")).append(":").toString()};
				int[] types = new int[] {0, 0};
				MainMenu.createInputForm(Strings.translate("sendMessage"), labels, types, 
						new MenuItem(Strings.translate("OK"), new ConfirmAction(host2)), MainMenu.cancelItem);
				return;
			case 10:
				this.addContact();
				return;
			// Ids 15 to 17 are accepted and ignored.
			case 15:
				return;
			case 16:
				return;
			case 17:
				return;
			case 100:
				Host host3 = this;
				Vector menuItems = new Vector();
				// Fresh items on every open; their ids 0, 1, 10 and 9 map to the delete,
				// delete-all, add and send-message cases above.
				host3.deleteCmd = new MenuItem(0, Strings.translate("delete"), host3);
				host3.deleteAllCmd = new MenuItem(1, Strings.translate("deleteAll"), host3);
				host3.addCmd = new MenuItem(10, Strings.translate("add"), host3);
				host3.sendMessageCmd = new MenuItem(9, Strings.translate("sendMessage"), host3);
				menuItems.addElement(host3.deleteCmd);
				menuItems.addElement(host3.deleteAllCmd);
				menuItems.addElement(host3.addCmd);
				menuItems.addElement(host3.sendMessageCmd);
				host3.showMenu(menuItems, 0);
				return;
		}
	}
	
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
}

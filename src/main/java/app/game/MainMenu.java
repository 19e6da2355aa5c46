/*
 * Acts as the central menu dispatcher and UI helper for the game client. A set of static MenuItem
 * objects, each with a numeric id and this instance as callback, all lead into invoke, which
 * switches on that id to open dialogs, forms and screens or to call GameController. The static
 * helpers build dialogs, lists, lobby, profile and table screens for other code to call. Fields
 * such as gameName/gameCode, pendingIndex and the camera references carry data from one call to a
 * later callback. The camera path runs startCamera, then commandAction, and both of its commands
 * end in releaseCamera.
 */
package app.game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import lib.Display;
import lib.Form;
import lib.MIDlet;

public final class MainMenu extends GameScreen2 implements CommandListener, Callback {
	/**
	 * The table screen built last by showGameList, showTable or showBoard; destroyApp and clears
	 * null it.
	 */
	public static GameScreen2 screen;
	public static Item3 display;
	/**
	 * This array and the next three are each sized to three elements by cinitclone.
	 */
	public static int[] counts;
	public static int[] indices;
	public static long[] times;
	public static long[] stamps;
	private static int counter;
	public static boolean initialized;
	/**
	 * Cached hotline number: getHotline fills it lazily and callHotline overwrites it after
	 * dialling a given number.
	 */
	private static String hotline;
	/**
	 * Callback target for exitItem, the retry OK item, SmsForm and the camera form, so it must be
	 * set before those paths run.
	 */
	public static MainMenu instance;
	public static String sharedText;

	static {
		Static.regClass(52);
		// Runs at class load so the arrays exist and pendingIndex starts at the -1 "no request"
		// sentinel before any friend-request reply can arrive.
		cinitclone();
	}
	// read by the callbacks through getGameName and getGameCode
	private String gameName;

	/**
	 * getAppProperty reads the MIDlet descriptor attribute and returns null when it is absent.
	 */
	public static String getAppName() {
		return Display2.instance.midlet.getAppProperty("MIDlet-Name");
	}

	public static String getAppVersion() {
		return Display2.instance.midlet.getAppProperty("MIDlet-Version");
	}

	private String gameCode;

	/**
	 * Each item's id matches a case in invoke, and this instance is its callback. The static
	 * fields are reassigned on every construction, so the latest MainMenu receives all menu
	 * callbacks.
	 */
	public MainMenu() {
		okItem = new MenuItem(0, Strings.get("OK"), this);
		cancelItem = new MenuItem(1, Strings.get("cancel"), this);
		yesItem = new MenuItem(2, Strings.get("yes"), this);
		helpItem = new MenuItem(3, Strings.get("callHelp"), this);
		clearItem = new MenuItem(4, Strings.get("clearData"), this);
		closeItem = new MenuItem(5, Strings.get("close"), this);
		introItem = new MenuItem(6, Strings.get("Gioithieu"), this);
		legalItem = new MenuItem(7, Strings.get("legal"), this);
		tellFriendItem = new MenuItem(8, Strings.get("tellFriend"), this);
		transferItem = new MenuItem(10, Strings.get("OK"), this);
		emotionItem = new MenuItem(11, Strings.get("emotion"), this);
		invitePlayerItem = new MenuItem(12, Strings.get("invitePlayer"), this);
		waitingItem = new MenuItem(13, Strings.get("waitingList"), this);
		friendsItem = new MenuItem(14, Strings.get("friendlist"), this);
		strongestItem = new MenuItem(15, Strings.get("strongest"), this);
		messageItem = new MenuItem(17, Strings.get("message"), this);
		bankItem = new MenuItem(18, "Ngân hàng", this);
		MenuItem addFriendItem = new MenuItem(19, "Kết bạn", this);
		addFriendOkItem = new MenuItem(20, "OK", this);
		MenuItem friendInfoItem = new MenuItem(21, "Xem", this);
		agreeItem = new MenuItem(22, "Đồng ý", this);
		refuseItem = new MenuItem(23, "Không", this);
		commentItem = new MenuItem(24, Strings.get("comment"), this);
		confirmItem = new MenuItem(25, Strings.get("OK"), this);
		
	}

	/**
	 * Re-reads every Strings-based label. bankItem, addFriendOkItem, agreeItem and refuseItem keep
	 * their literal labels. The constructor must have run first, or the fields are null.
	 */
	public static void updateLabels() {
		okItem.label = Strings.get("OK");
		cancelItem.label = Strings.get("cancel");
		yesItem.label = Strings.get("yes");
		helpItem.label = Strings.get("callHelp");
		clearItem.label = Strings.get("clearData");
		closeItem.label = Strings.get("close");
		introItem.label = Strings.get("Gioithieu");
		legalItem.label = Strings.get("legal");
		tellFriendItem.label = Strings.get("tellFriend");
		transferItem.label = Strings.get("OK");
		emotionItem.label = Strings.get("emotion");
		invitePlayerItem.label = Strings.get("invitePlayer");
		waitingItem.label = Strings.get("waitingList");
		friendsItem.label = Strings.get("friendlist");
		strongestItem.label = Strings.get("strongest");
		messageItem.label = Strings.get("message");
		commentItem.label = Strings.get("comment");
		confirmItem.label = Strings.get("OK");
	}

	/**
	 * Display2 must be created before ProviderId is read from its midlet. Byte.parseByte throws
	 * NumberFormatException if the property is missing or outside -128..127.
	 */
	public static void start(MIDlet midlet) {
		Display2.create(midlet).start();
		GameController.providerId = Byte.parseByte(Display2.instance.midlet.getAppProperty("ProviderId"));
		new StartScreen(0).show(0);
	}

	/**
	 * Stops the display loop and the controller before notifying the platform. The statics are
	 * nulled last, so notifyDestroyed still sees a live Display2.instance.
	 */
	public static void destroyApp() {
		Display2.running = false;
		GameController.shutdown();

		if (Display2.instance != null)
			Display2.instance.midlet.notifyDestroyed();

		screen = null;
		instance = null;
		display = null;
		Display2.instance = null;
	}

	/**
	 * Switches rendering back from a native LCDUI screen (camera or SMS form) to the custom
	 * display and repaints; resume sets the flag the other way.
	 */
	public static void markIdle() {
		Display2.nativeScreen = false;
		Display2.instance.refresh();
	}

	public static void pauseGame() {
		Display2.instance.refresh();
	}

	public static void showInfo(String message) {
		showOkDialog(message, false);	
	}

	/**
	 * replace is passed straight to Dialog.showDialog. OK is the only button, and it leads to case
	 * 0 in invoke.
	 */
	public static void showOkDialog(String message, boolean replace) {
		Dialog.showDialog(message, null, okItem, null, replace);
	}

	public static void showCancelableInfo(String message) {
		showCancelDialog(message, false);
	}

	public static void showWaiting() {
		showWaitingDialog(false);
	}

	public static void showWaitingDialog(boolean replace) {
		showCancelDialog(Strings.get("pleaseWait"), replace);
	}

	/**
	 * Type 2 marks the panel as a cancelable wait panel; hideWaiting closes only panels of this
	 * type.
	 */
	public static void showCancelDialog(String message, boolean replace) {
		TextPanel panel = new TextPanel(message, null, cancelItem, null, 2);
		panel.open(replace);
	}

	/**
	 * Type 1 is the OK-only variant, which hideWaiting leaves open.
	 */
	public static void showOkAlert(String message, boolean replace) {
		TextPanel panel = new TextPanel(message, null, okItem, null, 1);
		panel.open(replace);
	}

	public static void showAlert(String message) {
		showOkAlert(message, true);
	}

	public static void resume() {
		Display2.nativeScreen = true;
	}

	/**
	 * userData must be an Object[] whose element 0 is the MenuItem, or the casts throw. Every case
	 * returns except 11, which breaks out to the emotion dialog at the end.
	 */
	public final void invoke(final Object userData) {
		final MenuItem item = (MenuItem) ((Object[]) userData)[0];

		switch (item.id) {
		case 2:
			GameController.sendSms(gameName, new StringBuffer().append("sms://").append(gameCode).toString(), new RegisterSuccessAction(this), new RegisterErrorAction(this));
			return;
		// pendingAction is set before connecting so it can run once the link is up. When already
		// connected it runs at once and is left set, unlike case 8.
		case 3:
			GameController.pendingAction = new ShowMenuAction(this);
			new CloseDialogAction(this);
			if (!GameController.isConnected()) {
				String connectingMsg = Strings.get("connecting");
				showCancelDialog(connectingMsg, false);
				GameController.connect();
			} else {
				GameController.pendingAction.invoke(null);
			}
			return;
		case 4:
			StoredRect.clearAll();
			showOkDialog(Strings.get("removeTemp"), true);
			return;
		case 5:
			GameScreen2.setCurrent((GameScreen2) null);
			return;
		case 6:
			new Thread(new ReloginRunnable(this)).start();
			return;
		case 7:
			new Thread(new ConnectRunnable(this)).start();
			return;
		// Same connect-or-run pattern as case 3, but pendingAction is cleared after a direct run
		// so it cannot fire again on a later connect.
		case 8: {
			GameController.pendingAction = new ShowWaitAction(this);
			if (!GameController.isConnected()) {
				String text = Strings.get("connecting");
				showCancelDialog(text, false);
				GameController.connect();
			} else {
				GameController.pendingAction.invoke(null);
				GameController.pendingAction = null;
			}
			return;
		}
		// Builds a two-field form with input types 0 and 1; its confirm item is transferItem,
		// which comes back as case 10.
		case 9: {
			String s1 = Strings.get("transferMoney");
			String[] s2 = new String[2];
			s2[0] = Strings.get("nickToTransfer");
			s2[1] = Strings.get("amountMoney");
			int[] s3 = new int[2];
			s3[0] = 0;
			s3[1] = 1;
			createInputForm(s1, s2, s3, transferItem, cancelItem);
			return;
		}
		// An empty amount becomes "0". A non-numeric amount such as "abc" throws in parseInt and
		// is swallowed, so no confirmation appears and the form stays open.
		case 10: {
			TextListPanel inputScreen = (TextListPanel) GameScreen2.activeDialog;
			String playerName = inputScreen.getItemText(0);
			String amount = inputScreen.getItemText(1);
			if (amount.length() == 0) {
				amount = "0";
			}
			try {
				int j = Integer.parseInt(amount);
				String message = new StringBuffer().append(Strings.get("nickToTransfer")).append(" ").append(playerName).append(". ")
						.append(Strings.get("amountMoney")).append(" ").append(j).append(".").toString();
				// The Yes item carries a ReconnectAction built from the parsed name and amount, so
				// the transfer data travels with the choice.
				Dialog.showChoice(message, new MenuItem(Strings.get("yes"), new ReconnectAction(this, playerName, j)), null, cancelItem);
			} catch (Exception e) {
				// amount is not a number
			}
			return;
		}
		case 11:
			break;
		case 12: {
			Vector playerMenuOptions = new Vector();
			playerMenuOptions.addElement(waitingItem);
			playerMenuOptions.addElement(friendsItem);
			playerMenuOptions.addElement(strongestItem);
			showPlayerList(playerMenuOptions, 0);
			return;
		}
		case 13:
			return;
		case 14:
			return;
		case 15:
			return;
		// Text is trimmed, and an all-blank message sends nothing and leaves the input open.
		// Otherwise the chat goes out with the selected character, and the current screen is
		// restored.
		case 16: {
			TextListPanel chatInput = (TextListPanel) GameScreen2.activeDialog;
			String chatMessage = chatInput.scrollArea.getText().trim();
			if (!"".equals(chatMessage)) {
				GameController.sendChat(chatMessage, CharacterSelectScreen.selected);
				((GameScreen2) Display2.currentScreen()).restore();
			}

			return;
		}
		case 17: {
			Host hostStub = new Host();
			int msgId = 1;
			boolean isPrivate = true;
			hostStub.display(msgId, isPrivate);
			return;
		}
		// The cancelable wait panel goes up before the bank request is sent.
		case 18:
			showWaiting();
			GameController.requestBank();
			return;
		// Calls updateThumb on the active dialog, the same call hideWaiting uses to close a wait
		// panel, before opening the two-field add-friend form. Its OK button is case 20.
		case 19: {
			Dialog form = GameScreen2.activeDialog;
			form.updateThumb();
			String title = "Kết bạn";
			String[] labels = new String[] { "Tên bạn muốn thêm", "Lời nhắn" };
			int[] inputTypes = new int[] { 3, 3 };
			createInputForm(title, labels, inputTypes, addFriendOkItem, cancelItem);
			return;
		}
		// The form reference is taken before showWaiting changes activeDialog, so the later
		// updateThumb still targets the input form. A blank name shows an error and keeps the form
		// open.
		case 20: {
			TextListPanel form = (TextListPanel) GameScreen2.activeDialog;
			String name = form.getItemText(0).trim();
			String words = form.getItemText(1).trim();
			if ("".equals(name)) {
				String text = "Tên không được rỗng";
				showOkDialog("Tên không được rỗng", false);
				return;
			}
			showWaiting();
			GameController.addFriend(name, words);
			form.updateThumb();
			return;
		}
		case 21: {
			Dialog form = GameScreen2.activeDialog;
			form.updateThumb();
			showWaiting();
			GameController.viewFriends(0);
			return;
		}
		// pendingIndex comes from showFriendRequest. Resetting it to -1 makes a second press do
		// nothing.
		case 22: {
			Dialog form = GameScreen2.activeDialog;
			form.updateThumb();
			if (pendingIndex != -1) {
				GameController.acceptFriend(pendingIndex);
				pendingIndex = -1;
			}
			return;
		}
		// Mirrors case 22 but rejects. Both share the same pendingIndex, so only the first answer
		// is sent.
		case 23: {
			Dialog form = GameScreen2.activeDialog;
			form.updateThumb();
			if (pendingIndex != -1) {
				GameController.rejectFriend(pendingIndex);
				pendingIndex = -1;
			}
			return;
		}
		// Opens a text dialog whose confirm item is confirmItem, handled as case 25.
		case 24: {
			createDialog(Strings.get("gopy"), confirmItem, cancelItem, 0, true);
			return;
		}
		// Unlike case 16 the text is not trimmed: only a truly empty string is skipped, and
		// whitespace-only text is sent as a comment.
		case 25:{
			TextListPanel inputScreen = (TextListPanel) GameScreen2.activeDialog;
			String content = inputScreen.scrollArea.getText();
			if ("".equals(content)) {
				((GameScreen2) Display2.currentScreen()).restore();
				return;
			}
			GameController.sendComment(0, inputScreen.scrollArea.getText());
			showOkDialog(Strings.get("thankComment"), true);

			return;
		}
		

		// OK and cancel both return to the current screen through restore.
		case 1:
		case 0:
			((GameScreen2) Display2.currentScreen()).restore();
			return;
		// Id 101 is the exit item built by confirmExit; ids -1 and 100 are not created in this
		// class.
		case -1:
			markIdle();
			return;
		case 101:
			destroyApp();
			return;
		case 100:
			confirmExit();
			return;
		default:
			return;
		}
		// reached from item 11
		ScreenPanel panel = ((GameScreen2) Display2.currentScreen()).panel;
		// Opens the emotion picker over the current screen's panel, replacing any open dialog.
		new EmotionDialog(panel).open(true);
	}

	public static MenuItem okItem;
	public static MenuItem cancelItem;
	private static MenuItem yesItem;
	public static MenuItem helpItem;
	public static MenuItem clearItem;
	public static MenuItem closeItem;
	public static MenuItem introItem;
	public static MenuItem legalItem;
	public static MenuItem tellFriendItem;
	public static MenuItem commentItem;
	private static MenuItem confirmItem;
	private static MenuItem transferItem;
	public static MenuItem emotionItem;
	private static MenuItem invitePlayerItem;
	public static MenuItem waitingItem;
	public static MenuItem friendsItem;
	public static MenuItem strongestItem;
	private static MenuItem exitItem;
	private static MenuItem messageItem;
	public static MenuItem bankItem;
	private static MenuItem addFriendOkItem;
	private static MenuItem agreeItem;
	private static MenuItem refuseItem;


	/**
	 * exitItem is rebuilt on each call with instance as callback; Yes leads to case 101 and
	 * destroyApp.
	 */
	public static void confirmExit() {
		exitItem = new MenuItem(101, Strings.get("yes"), instance);
		// + binds tighter than >>, so the byte total is shifted into whole kilobytes, rounding
		// down: 3000 + 2200 = 5200, and 5200 >> 10 = 5.
		int usedKb = GameController.traffic.sentBytes + GameController.traffic.receivedBytes >> 10;
		String message = new StringBuffer().append(Strings.get("youUse")).append(usedKb).append(Strings.get("exitApp")).toString();
		Dialog.showChoice(message, exitItem, null, cancelItem);
	}

	/**
	 * A given number is dialled first, then stored under the "Hotline" record and cached. If
	 * platformRequest throws, neither step happens. A storage failure is ignored, and the cache is
	 * still updated.
	 */
	public static void callHotline(String number) {
		try {
			if (number != null) {
				Display2.instance.midlet.platformRequest(new StringBuffer().append("tel:").append(number).toString());
				String key = "Hotline";
				String value = number;
				try {
					StoredRect.writeRecord(key, value.getBytes());
				} catch (Exception e) {
				}
				hotline = number;
			} else {
				// A null number falls back to the cached, stored or descriptor hotline.
				String hotlineNumber = getHotline();
				Display2.instance.midlet.platformRequest(new StringBuffer().append("tel:").append(hotlineNumber).toString());
			}
		} catch (ConnectionNotFoundException e) {
			return;
		}
	}

	/**
	 * Lookup order is the cache, then the record store, then the MIDlet descriptor. The first
	 * non-null result is cached, so later calls skip storage.
	 */
	public static String getHotline() {
		if (hotline == null) {
			hotline = StoredRect.loadText("Hotline");
			if (hotline == null) {
				hotline = Display2.instance.midlet.getAppProperty("Hotline");
			}
		}
		return hotline;
	}

	/**
	 * The screen is restored before the request, so the restore holds even when the fallback form
	 * opens.
	 */
	public static void sendSms(String text) {
		try {
			GameScreen2 currentScreen = (GameScreen2) Display2.currentScreen();
			currentScreen.restore();
			Display2.instance.midlet.platformRequest(new StringBuffer().append("sms:?body=").append(text).toString());
		} catch (ConnectionNotFoundException e) {
			// Without an SMS handler, a native form is shown, and nativeScreen is set so the
			// custom display stops drawing over it.
			SmsForm form = new SmsForm(Strings.get("Gioithieu"), text, instance, Display.getDisplay(Display2.instance.midlet));
			Display2.nativeScreen = true;
			Display.getDisplay(Display2.instance.midlet).setCurrent(form);
		}
	}

	/**
	 * Only type 1 does anything. The user's phone must be known, and text must contain '?'. With
	 * no '?', indexOf returns -1 and substring throws. For example, "REG AB?x" with phone "0900"
	 * becomes "REG AB0900", sent to the phone argument.
	 */
	public final void sendSmsText(byte type, String text, String phone) {
		switch (type) {
		case 1:
			if (LoginScreen.phone == null || LoginScreen.phone.length() == 0) {
				showOkDialog(Strings.get("getUsername"), true);
				return;
			}
			showOkDialog(Strings.get("sendingMsg"), true);
			int pos = text.indexOf("?");
			String message = new StringBuffer().append(text.substring(0, pos)).append(LoginScreen.phone).toString();
			GameController.sendSms(message, new StringBuffer().append("sms://").append(phone).toString(), new SendAction(this), new MoneyAlertAction(this));
		default:
			return;
		}
	}

	/**
	 * Stores the name and code for case 2. With replace true, it fires yesItem with an array
	 * holding itself, the shape invoke reads as element 0.
	 */
	public final void checkGameId(String totalMsg, boolean replace, String gameName, String gameCode) {
		this.gameName = gameName;
		this.gameCode = gameCode;
		if (!replace) {
			showOkDialog(new StringBuffer().append(totalMsg).append(" ").append(Strings.get("gameIDAlreadyUsed")).toString(), true);
		} else {
			yesItem.invoke(new Object[] { yesItem });
		}
	}

	/**
	 * The scroll area sits between the top and bottom bars. With a body height of 300 and
	 * barHeight 20, it starts at y 20 and is 260 tall.
	 */
	public static void showTextScreen(String title, String message, String content) {
		GameScreen2 screen = new GameScreen2(true);
		screen.caption = message;
		screen.title = title;
		screen.backItem = closeItem;
		WrappedText scrollArea = new WrappedText();
		scrollArea.scrollable = true;
		scrollArea.setBounds(0, Layout.barHeight, screen.body.width, screen.body.height - (Layout.barHeight << 1));
		screen.body.add(scrollArea);
		scrollArea.setText(content, Fonts.normal);
		screen.display(1, true);
	}

	/**
	 * The title suffix depends on PacketHandler.currentState 1, 3 or 5; any other state keeps
	 * LobbyList's default title.
	 */
	public static void showLobby(Vector data) {
		LobbyList list = new LobbyList();
		switch (PacketHandler.currentState) {
		case 1:
			list.setTitle(new StringBuffer().append(Strings.get("lobby")).append(" Ca rô ").toString());
			break;
		case 3:
			list.setTitle(new StringBuffer().append(Strings.get("lobby")).append(" Tiến Lên").toString());
			break;
		case 5:
			list.setTitle(new StringBuffer().append(Strings.get("lobby")).append(" Cờ Tuớng").toString());
			break;
		}

		list.populateRooms(data);
		list.show(1);
	}

	/**
	 * State 0 builds the area chooser with 255 and a title chosen from ScoreLabel.placeName.
	 * States 1 and 5 pass 0, and state 3 passes 1. Any other state reuses the current screen,
	 * which must then be a BoardListScreen or the cast throws.
	 */
	public static void showRooms(Vector roomData) {
		BoardListScreen screen;
		switch (PacketHandler.currentState) {
		case 0: {
			String titlePrefix = !ScoreLabel.placeName.equals("Bến") ? "Chọn khu vực" : "Chọn Bến";
			screen = new BoardListScreen(255, titlePrefix);
			break;
		}
		case 1:
			screen = new BoardListScreen(0, "Phòng Ca rô");
			break;
		case 3:
			screen = new BoardListScreen(1, "Phòng Tiến Lên");
			break;
		case 5:
			screen = new BoardListScreen(0, "Phòng Cờ Tướng");
			break;
		default:
			screen = (BoardListScreen) Display2.currentScreen();
		}

		screen.setBoards(roomData);
		// Only the first level ends the loader and uses display; room lists use show.
		if (PacketHandler.currentState == 0) {
			Loader.instance.finish();
			screen.display(1, true);
		} else {
			screen.show(1);
		}
	}

	public static TextListPanel createInputForm(String title, String[] labels, int[] types, MenuItem onOk,
			MenuItem onCancel) {
		TextListPanel form = new TextListPanel(title, labels, types, onOk, onCancel);
		GameScreen2.setCurrent(form);
		return form;
	}

	public static TextListPanel createDialogDefault(String message, MenuItem onOk, MenuItem onCancel, int focus) {
		return createDialog(message, onOk, onCancel, focus, false);
	}

	/**
	 * A null onCancel defaults to cancelItem, so every dialog built here has a cancel action.
	 */
	public static TextListPanel createDialog(String message, MenuItem onOk, MenuItem onCancel, int focus,
			boolean replace) {
		if (onCancel == null) {
			onCancel = cancelItem;
		}
		TextListPanel dialog = new TextListPanel(message, onOk, onCancel, focus);
		dialog.open(replace);
		return dialog;
	}

	public static void openBank() {
		showWaiting(false);
		GameController.requestBank();
	}

	public static void showPlayers(Vector data) {
		PlayerListScreen stats = new PlayerListScreen();
		stats.setItems(data);
		int msgId = 1;
		boolean isPrivate = true;
		stats.display(msgId, isPrivate);
	}

	/**
	 * Closes only a wait panel from showCancelDialog (TextPanel type 2), so OK alerts and input
	 * forms stay open.
	 */
	public static void hideWaiting() {
		if (GameScreen2.activeDialog != null && GameScreen2.activeDialog instanceof TextPanel
				&& ((TextPanel) GameScreen2.activeDialog).type == 2) {
			GameScreen2.activeDialog.updateThumb();
		}
	}

	/**
	 * If the current screen's title is "PROFILE", that ProfileScreen is reused and restored.
	 * Otherwise the current screen is pushed onto history before a new one is shown. A null info
	 * keeps the data already shown.
	 */
	public static void showProfile(PlayerInfo info) {
		ProfileScreen.mode = 0;
		ProfileScreen profile;
		if ("PROFILE".equals(((GameScreen2) Display2.currentScreen()).title)) {
			profile = (ProfileScreen) Display2.currentScreen();
			profile.restore();
		} else {
			GameScreen2.history.push(Display2.currentScreen());
			profile = new ProfileScreen();
			profile.show(1);
		}
		if (info != null) {
			profile.setPlayer(info);
		}
	}

	/**
	 * Same reuse-or-push logic as showProfile, in list mode; a null vector keeps the current list.
	 */
	public static void showProfileList(Vector items, int index) {
		ProfileScreen.mode = ProfileScreen.listMode;
		ProfileScreen profile;
		if ("PROFILE".equals(((GameScreen2) Display2.currentScreen()).title)) {
			profile = (ProfileScreen) Display2.currentScreen();
			profile.restore();
		} else {
			GameScreen2.history.push(Display2.currentScreen());
			profile = new ProfileScreen();
			profile.show(1);
		}
		if (items != null) {
			profile.setList(items, index);
		}
	}

	/**
	 * Tests the screen class rather than its title, and reuses the screen without calling restore.
	 */
	public static void showProfileItems(Vector items) {
		ProfileScreen.mode = ProfileScreen.itemsMode;
		if (Display2.currentScreen() instanceof ProfileScreen) {
			ProfileScreen profile = (ProfileScreen) Display2.currentScreen();
			profile.setFriends(items);
			return;
		}
		GameScreen2.history.push(Display2.currentScreen());
		ProfileScreen profile = new ProfileScreen();
		profile.show(1);
		profile.setFriends(items);
	}

	/**
	 * The panel is inset 4 px on each side below the top bar. On a 240×320 display with barHeight
	 * 20, it sits at x 4, y 24 and is 232×272. The inner list is narrower by twice border plus
	 * padding.
	 */
	public static void showListScreen(Vector items, MenuItem primaryAction, MenuItem secondaryAction) {
		Dialog list = new BlankPanel(4, 4 + Layout.barHeight, Display2.width - 8,
				Display2.height - 8 - (Layout.barHeight << 1));
		Container docker = buildList(items, null, secondaryAction, cancelItem, 0, 0, list.width - 2
				* (list.border + list.padding), list.height - 2 * (list.border + list.padding));
		list.addChild(docker);
		// closeable is set and the list activated only after open, so the panel is on screen
		// before it receives focus.
		list.open(true);
		list.closeable = cancelItem;
		docker.activate();
	}

	/**
	 * Each element must be an ItemIcon, or the cast throws. Rows are 40 px high and as wide as the
	 * container minus its padding on both sides. An empty vector yields an empty container. Layout
	 * and scrolling are set after all rows are added.
	 */
	public static Container buildList(Vector items, MenuItem selectAction, MenuItem mainAction, MenuItem cancelAction, int x, int y,
			int width, int height) {
		Container container = new Container(0, 0, width, height);
		int itemCount = items.size();

		for (int i = 0; i < itemCount; i++) {
			ItemIcon tmpItem = (ItemIcon) items.elementAt(i);
			ContactRow row = new ContactRow(tmpItem, 0, 0, width - (container.padding << 1), 40);
			row.primaryText = Assets.rowPrimary;
			row.valueText = Assets.rowValue;
			row.subText = Assets.rowSub;
			row.mainAction = mainAction;
			row.selectAction = selectAction;
			row.cancelAction = cancelAction;
			container.addChild(row);
		}

		container.setLayout(1);
		container.scrollable = true;
		return container;
	}

	public static void showFriendList(Vector items) {
		ItemList list = new ItemList(items);
		list.open(false);
	}

	/**
	 * The OK item uses id 16, so confirming sends the dialog's text as chat through case 16.
	 */
	public static void showRetryDialog(String message) {
		TextListPanel panel = new TextListPanel(message, new MenuItem(16, Strings.get("OK"), instance),
				cancelItem, 0);
		panel.open(true);
	}

	public static void openCharacterScreen(int characterId, int slotIndex) {
		CharacterSelectScreen.select(characterId, slotIndex);
		CharacterSelectScreen screen = new CharacterSelectScreen();
		screen.open(true);
	}

	public static void resetCounter() {
		counter = 0;
		String value = String.valueOf(counter);
	}

	/**
	 * This method and the next two store the new screen in the static field before showing it.
	 */
	public static void showGameList(int tableId, int teamBlack, int teamRed, int mode, Vector players) {
		screen = new GameListScreen();
		((GameListScreen) screen).setTable(tableId, teamBlack, teamRed, mode, players);
		screen.show(0);
	}

	public static void showTable(int typePlayer, int tableId, int room, int startMoney, Vector players) {
		screen = new CoTuongTable();
		((CoTuongTable) screen).setRoom(typePlayer, tableId, room, startMoney, players);
		screen.show(0);
	}

	public static void showBoard(int tableId, int typePlayer, int teamBlack, int teamRed, Vector players) {
		screen = new TableScreen();
		((TableScreen) screen).setupTable(tableId, typePlayer, teamBlack, teamRed, players);
		screen.show(0);
	}

	/**
	 * The category is chosen and the page reloaded before the shop becomes current.
	 */
	public static void showRanking(int mode) {
		ShopScreen shop = new ShopScreen();
		shop.showCategory(mode);
		shop.reloadPage();
		GameScreen2.setCurrent(shop);
	}

	public static void showWardrobe() {
		WardrobeScreen wardrobe = new WardrobeScreen();
		wardrobe.initUi();
		GameScreen2.setCurrent(wardrobe);
	}

	private static int pendingIndex;

	/**
	 * Keeps the request index for cases 22 and 23. A new request arriving before an answer
	 * overwrites the earlier index.
	 */
	public static void showFriendRequest(int index, String name) {
		pendingIndex = index;
		String message = new StringBuffer().append(name).append(" muốn kết bạn với bạn, bạn đồng ý không?").toString();
		Dialog.showChoice(message, agreeItem, null, refuseItem);
	}

	/* Camera */

	private static VideoControl videoControl;
	private static Player player;
	private static Command backCommand;
	private static Command shutterCommand;

	private static Callback snapshotCallback;

	/**
	 * A null or empty video.snapshot.encodings property means the device cannot take snapshots, so
	 * no player is created.
	 */
	public static void startCamera(Callback callback) {	
		String encodings = System.getProperty("video.snapshot.encodings");
		if (encodings == null || encodings.length() == 0) {
			showOkAlert("Không thể dùng thiết bị này để chụp hình.", true);
			return;
		}

		backCommand = new Command("Thôi", Command.BACK, 0);
		shutterCommand = new Command("Chụp", Command.SCREEN, 0);

		try {
			// realize must come before getControl, because controls are only available once the
			// player is realized.
			player = Manager.createPlayer("capture://video");
			player.realize();

			videoControl = (VideoControl) player.getControl("VideoControl");

			Form form = new Form("Camera");
			Item videoItem = (Item) videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
			form.append(videoItem);
			form.addCommand(backCommand);
			form.addCommand(shutterCommand);
			// instance is the listener, so the back and shutter commands reach commandAction.
			form.setCommandListener(instance);

			Display.getDisplay(Display2.instance.midlet).setCurrent(form);
			player.start();

			// The callback is stored only after the player starts. On an exception it stays
			// unchanged, and only an alert is shown.
			snapshotCallback = callback;
		} catch (IOException e) {
			showOkAlert("Không thể truy cập máy chụp hình", true);
		} catch (MediaException e) {
			showOkAlert("Có lỗi khi mở máy hình. Vui lòng kiểm tra máy ảnh đã được mở nắp đậy chưa.", true);
		}
	}

	/**
	 * getSnapshot(null) uses the device's default encoding. The finally block releases the camera
	 * whether the capture succeeds or fails.
	 */
	public final void takeSnapshot() {
		try {
			byte[] data = videoControl.getSnapshot(null);
			snapshotCallback.invoke(data);
		} catch (MediaException e) {
			showOkAlert("Không thể chụp hình.", true);
		} finally {
			releaseCamera();
		}
	}

	/**
	 * Expects an open player from startCamera. After closing it, all camera references are dropped
	 * and markIdle returns rendering to the custom display.
	 */
	private static void releaseCamera() {
		player.close();
		player = null;
		videoControl = null;
		backCommand = null;
		shutterCommand = null;
		snapshotCallback = null;

		markIdle();
	}

	/**
	 * Nearest-neighbour scale to a fixed 50 px width, with height kept proportional (50*h/w). For
	 * example, 200×150 gives 50×37. A zero width divides by zero, and a result height of 0 makes
	 * createImage throw.
	 */
	public static Image scaleImage(Image image) {
		int w = image.getWidth();
		int h = image.getHeight();
		int newWidth = 50;
		int newHeight = newWidth * h / w;
		Image result = Image.createImage(newWidth, newHeight);
		Graphics g = result.getGraphics();
		for (int i = 0; i < newHeight; i++) {
			for (int j = 0; j < newWidth; j++) {
				g.setClip(j, i, 1, 1);
				// Clipping to one pixel and shifting the whole source lands source pixel j*w/50 at
				// column j. For example, with w 200 and j 10, source x 40 is drawn at offset -30.
				int dx = j - (j * w / newWidth);
				int dy = i - (i * h / newHeight);
				g.drawImage(image, dx, dy, Graphics.TOP | Graphics.LEFT);
			}
		}
		// Makes an immutable copy of the drawn mutable image.
		Image temp = Image.createImage(result);
		return temp;
	}

	/**
	 * Shutter work runs on a new thread rather than inside the command callback; back releases the
	 * camera at once.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			releaseCamera();
		} else if (c == shutterCommand) {
			new Thread(new UpdateTask(this)).start();
		}
	}

	static String getGameName(MainMenu menu) {
		return menu.gameName;
	}

	static String getGameCode(MainMenu menu) {
		return menu.gameCode;
	}

	/**
	 * Sets up the three-element arrays and the -1 pendingIndex sentinel that cases 22 and 23
	 * check.
	 */
	public static void cinitclone() {
		counts = new int[3];
		indices = new int[3];
		times = new long[3];
		stamps = new long[3];
		counter = 0;
		pendingIndex = -1;
	}

	/**
	 * Drops every static reference. cinitclone and a new constructor call must run before the
	 * class is used again.
	 */
	public static void clears() {
		screen = null;
		display = null;
		counts = null;
		indices = null;
		times = null;
		stamps = null;
		counter = 0;
		initialized = false;
		hotline = null;
		instance = null;
		sharedText = null;
		okItem = null;
		cancelItem = null;
		yesItem = null;
		helpItem = null;
		clearItem = null;
		closeItem = null;
		introItem = null;
		legalItem = null;
		tellFriendItem = null;
		commentItem = null;
		confirmItem = null;
		transferItem = null;
		emotionItem = null;
		invitePlayerItem = null;
		waitingItem = null;
		friendsItem = null;
		strongestItem = null;
		exitItem = null;
		messageItem = null;
		bankItem = null;
		addFriendOkItem = null;
		agreeItem = null;
		refuseItem = null;
		pendingIndex = 0;
		videoControl = null;
		player = null;
		backCommand = null;
		shutterCommand = null;
		snapshotCallback = null;
	}
}

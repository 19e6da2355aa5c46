/*
 * Serves as the game's central menu and dialog hub. The constructor builds one shared MenuItem2
 * per numeric id with this object as owner, and invoke switches on that id when an item fires.
 * Static helpers wrap Dialog, MessagePanel and OptionsForm to show OK, cancel, waiting and input
 * dialogs, and open lobby, room, profile, shop and table screens from vectors passed in by
 * callers. Network work goes through NetworkSender2, often by storing a pendingAction that is
 * invoked directly when connected, or left in place while connect is called. The camera helpers
 * share static player, control, command and listener fields: startCamera sets them, and
 * captureSnapshot or commandAction end in stopCamera, which releases them.
 */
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

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public final class GameMenuScreen extends BaseScreen implements CommandListener, Callback {
    /**
     * Holds the table screen opened by openScreenPanel, openCoTuongRoom or openTienLenTable;
     * destroyGame and clears set it back to null.
     */
    public static BaseScreen currentScreen;

    public static Item3 gameCanvas;

    /**
     * This array and the three below are allocated with three slots each by cinitclone and set to
     * null by clears.
     */
    public static int[] intBuffer;

    public static int[] indexBuffer;

    public static long[] timestamps;

    public static long[] durations;

    private static int tempCounter;

    public static boolean initialized;

    /**
     * Cached hotline number, filled by callHotline or lazily by getHotlineNumber.
     */
    private static String hotlineNumber;

    /**
     * Must be set before showExitConfirm, showRetryDialog, the sendSms fallback or startCamera
     * run, because they pass it on as a button owner, form owner or command listener.
     */
    public static GameMenuScreen instance;

    /**
     * targetNumber and smsCode are set together by applyGameId and read by case 2 of invoke and by
     * the static accessors near the end.
     */
    private String targetNumber;

    private String smsCode;

    public static String pendingTitle;

    /**
     * These shared buttons are created by the constructor; each id given there is the key invoke
     * switches on.
     */
    public static MenuItem2 okButton;

    public static MenuItem2 cancelButton;

    private static MenuItem2 yesButton;

    public static MenuItem2 callHelpButton;

    public static MenuItem2 clearDataButton;

    public static MenuItem2 closeButton;

    public static MenuItem2 introButton;

    public static MenuItem2 legalButton;

    public static MenuItem2 tellFriendButton;

    public static MenuItem2 commentButton;

    private static MenuItem2 gopyButton;

    private static MenuItem2 transferButton;

    public static MenuItem2 emotionButton;

    private static MenuItem2 invitePlayerButton;

    public static MenuItem2 waitingListButton;

    public static MenuItem2 friendListButton;

    public static MenuItem2 strongestButton;

    private static MenuItem2 exitButton;

    public static MenuItem2 messageButton;

    public static MenuItem2 bankButton;

    private static MenuItem2 addFriendButton;

    private static MenuItem2 agreeButton;

    private static MenuItem2 refuseButton;

    /**
     * The value -1 means no friend request is waiting. showFriendRequest sets it, and case 22 or
     * 23 of invoke uses it once and resets it.
     */
    private static int pendingFriendIndex;

    /**
     * The camera fields from here down are set by startCamera and cleared by stopCamera.
     */
    private static VideoControl videoControl;

    private static Player cameraPlayer;

    private static Command exitCameraCommand;

    private static Command captureCommand;

    private static Callback snapshotListener;

    /**
     * Re-reads localized labels for the buttons built in the constructor, so it can only run after
     * the constructor has filled these fields. The bank, add-friend, agree and refuse buttons keep
     * their literal labels, and the transfer and gopy buttons reuse the OK text.
     */
    public static void initButtonLabels() {
        okButton.label = Strings.get("OK");
        cancelButton.label = Strings.get("cancel");
        yesButton.label = Strings.get("yes");
        callHelpButton.label = Strings.get("callHelp");
        clearDataButton.label = Strings.get("clearData");
        closeButton.label = Strings.get("close");
        introButton.label = Strings.get("Gioithieu");
        legalButton.label = Strings.get("legal");
        tellFriendButton.label = Strings.get("tellFriend");
        transferButton.label = Strings.get("OK");
        emotionButton.label = Strings.get("emotion");
        invitePlayerButton.label = Strings.get("invitePlayer");
        waitingListButton.label = Strings.get("waitingList");
        friendListButton.label = Strings.get("friendlist");
        strongestButton.label = Strings.get("strongest");
        messageButton.label = Strings.get("message");
        commentButton.label = Strings.get("comment");
        gopyButton.label = Strings.get("OK");
    }

    static {
        // Registers the class, then gives the static buffers and pendingFriendIndex their starting
        // values.
        Static.regClass(52);
        cinitclone();
    }

    /**
     * Reads the MIDlet-Name attribute from the application descriptor or manifest through the
     * running MIDlet.
     */
    public static String getAppName() {
        return Display2.instance.midlet.getAppProperty("MIDlet-Name");
    }

    public static String getAppVersion() {
        return Display2.instance.midlet.getAppProperty("MIDlet-Version");
    }

    /**
     * Builds the shared buttons. Ids must stay unique and match the cases in invoke. Ids 19 and 21
     * are created without keeping a reference; their items still route to invoke through this
     * owner. Id 16 is built in showRetryDialog and id 101 in showExitConfirm.
     */
    public GameMenuScreen() {
        okButton = new MenuItem2(0, Strings.get("OK"), this);
        cancelButton = new MenuItem2(1, Strings.get("cancel"), this);
        yesButton = new MenuItem2(2, Strings.get("yes"), this);
        callHelpButton = new MenuItem2(3, Strings.get("callHelp"), this);
        clearDataButton = new MenuItem2(4, Strings.get("clearData"), this);
        closeButton = new MenuItem2(5, Strings.get("close"), this);
        introButton = new MenuItem2(6, Strings.get("Gioithieu"), this);
        legalButton = new MenuItem2(7, Strings.get("legal"), this);
        tellFriendButton = new MenuItem2(8, Strings.get("tellFriend"), this);
        transferButton = new MenuItem2(10, Strings.get("OK"), this);
        emotionButton = new MenuItem2(11, Strings.get("emotion"), this);
        invitePlayerButton = new MenuItem2(12, Strings.get("invitePlayer"), this);
        waitingListButton = new MenuItem2(13, Strings.get("waitingList"), this);
        friendListButton = new MenuItem2(14, Strings.get("friendlist"), this);
        strongestButton = new MenuItem2(15, Strings.get("strongest"), this);
        messageButton = new MenuItem2(17, Strings.get("message"), this);
        bankButton = new MenuItem2(18, "Ngân hàng", this);
        new MenuItem2(19, "Kết bạn", this);
        addFriendButton = new MenuItem2(20, "OK", this);
        new MenuItem2(21, "Xem", this);
        agreeButton = new MenuItem2(22, "Đồng ý", this);
        refuseButton = new MenuItem2(23, "Không", this);
        commentButton = new MenuItem2(24, Strings.get("comment"), this);
        gopyButton = new MenuItem2(25, Strings.get("OK"), this);
    }

    /**
     * Starts Display2 before anything reads Display2.instance. ProviderId must be a decimal byte,
     * because Byte.parseByte throws NumberFormatException on a missing or malformed value. The
     * splash screen opens last.
     */
    public static void initGame(MIDlet midlet) {
        Display2.create(midlet).start();
        NetworkSender2.providerId = Byte.parseByte(Display2.instance.midlet.getAppProperty("ProviderId"));
        new SplashScreen(0).open(0);
    }

    public static void pauseGame() {
        Display2.instance.refresh();
    }

    /**
     * Stops the run flag and closes the network first, then calls notifyDestroyed while
     * Display2.instance is still non-null. Only after that are the static screen and display
     * references dropped.
     */
    public static void destroyGame() {
        Display2.running = false;
        NetworkSender2.close();
        if (Display2.instance != null) {
            Display2.instance.midlet.notifyDestroyed();
        }
        currentScreen = null;
        instance = null;
        gameCanvas = null;
        Display2.instance = null;
    }

    /**
     * suspend sets nativeScreen while a platform screen is shown; resume clears it and repaints
     * through Display2.
     */
    public static void suspend() {
        Display2.nativeScreen = true;
    }

    public static void resume() {
        Display2.nativeScreen = false;
        Display2.instance.refresh();
    }

    public static void showInfo(String s) {
        showOkDialog(s, false);
    }

    /**
     * The flag is passed unchanged to Dialog.showDialog, with okButton as the only button.
     */
    public static void showOkDialog(String s, boolean flag) {
        Dialog.showDialog(s, null, okButton, null, flag);
    }

    public static void showCancelableInfo(String s) {
        showCancelDialog(s, false);
    }

    public static void showWaiting() {
        showWaitingDialog(false);
    }

    public static void showWaitingDialog(boolean flag) {
        showCancelDialog(Strings.get("pleaseWait"), flag);
    }

    /**
     * Builds a MessagePanel in mode 2. closeCurrentDialog only closes dialogs in that mode, so
     * waiting and cancel dialogs made here can be dismissed from elsewhere, while mode 1 OK alerts
     * cannot.
     */
    public static void showCancelDialog(String s, boolean flag) {
        new MessagePanel(s, null, cancelButton, null, 2).show(flag);
    }

    public static void showOkAlert(String s, boolean flag) {
        new MessagePanel(s, null, okButton, null, 1).show(flag);
    }

    public static void showAlert(String s) {
        showOkAlert(s, true);
    }

    /**
     * Goes back one screen first, then asks the platform to open an sms: URI whose body is the raw
     * text. If the device has no handler, the text is shown in an SmsForm on the native display
     * instead, and nativeScreen is set so that a later resume returns to the game.
     */
    public static void sendSms(String s) {
        try {
            ((BaseScreen) Display2.getCurrentScreen()).goBack();
            Display2.instance.midlet.platformRequest((new StringBuffer()).append("sms:?body=").append(s).toString());
        } catch (ConnectionNotFoundException connectionnotfoundexception) {
            // No SMS handler on the device: show the text in a form instead
            SmsForm smsForm = new SmsForm(Strings.get("Gioithieu"), s, instance, Display.getDisplay(Display2.instance.midlet));
            Display2.nativeScreen = true;
            Display.getDisplay(Display2.instance.midlet).setCurrent(smsForm);
        }
    }

    /**
     * obj must be an Object[] whose first element is the MenuItem2 that fired. Unknown ids return
     * without doing anything. Id 11 is the only case that breaks out of the switch, so it alone
     * reaches the ItemPickerScreen call at the end.
     */
    public final void invoke(Object obj) {
        MenuItem2 item = (MenuItem2) ((Object[]) obj)[0];
        String s;
        switch (item.id) {
            default:
                return;

            // Id -1 returns from a native screen by clearing nativeScreen and repainting.
            case -1:
                resume();
                return;

            // OK and cancel both just go back one screen.
            case 0:
            case 1:
                ((BaseScreen) Display2.getCurrentScreen()).goBack();
                return;

            case 2:
                NetworkSender2.sendRequest(targetNumber, (new StringBuffer()).append("sms://").append(smsCode).toString(), new RegisterSuccessListener(this), new RegisterErrorAction(this));
                return;

            // Stores an ExitAction as the pending action. If no connection exists, it shows a
            // cancelable connecting dialog and calls connect. Otherwise the action is invoked at
            // once and, unlike case 8, is left in pendingAction.
            case 3:
                NetworkSender2.pendingAction = new ExitAction(this);
                new ClearAction(this);
                if (!NetworkSender2.isConnected()) {
                    s = Strings.get("connecting");
                    showCancelDialog(s, false);
                    NetworkSender2.connect();
                    return;
                } else {
                    NetworkSender2.pendingAction.invoke(null);
                    return;
                }

            // Deletes every record store through Rect, then confirms with an OK dialog.
            case 4:
                Rect.deleteAllStores();
                showOkDialog(Strings.get("removeTemp"), true);
                return;

            case 5:
                ((BaseScreen) Display2.getCurrentScreen()).goBack();
                return;

            // Cases 6 and 7 run their work on new threads rather than inside this callback.
            case 6:
                new Thread(new RegisterRunnable(this)).start();
                return;

            case 7:
                new Thread(new LoginRunnable(this)).start();
                return;

            case 8:
                NetworkSender2.pendingAction = new PleaseWaitAction(this);
                if (NetworkSender2.isConnected()) {
                    NetworkSender2.pendingAction.invoke(null);
                    NetworkSender2.pendingAction = null;
                    return;
                }
                s = Strings.get("connecting");
                showCancelDialog(s, false);
                NetworkSender2.connect();
                return;

            // Builds a two-field input dialog, nickname with type 0 and amount with type 1.
            // transferButton (id 10) confirms it.
            case 9: {
                String[] labels = {Strings.get("nickToTransfer"), Strings.get("amountMoney")};
                int[] types = {0, 1};
                showInputDialog(Strings.get("transferMoney"), labels, types, transferButton, cancelButton);
                return;
            }

            // Reads both fields from the active OptionsForm. An empty amount counts as 0, so ""
            // gives 0 and "250" gives 250. Non-numeric text throws inside the try and nothing is
            // shown. The confirmation's yes item carries a RetryAction holding the nick and the
            // parsed amount.
            case 10: {
                OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
                String nick = form.getItemText(0);
                String amountText = form.getItemText(1);
                try {
                    int amount = Integer.parseInt(amountText.length() != 0 ? amountText : "0");
                    Dialog.showDialog((new StringBuffer()).append(Strings.get("nickToTransfer")).append(" ").append(nick).append(". ")
                            .append(Strings.get("amountMoney")).append(" ").append(amount).append(".").toString(),
                            new MenuItem2(Strings.get("yes"), new RetryAction(this, nick, amount)), null, cancelButton);
                } catch (Exception exception) { }
                return;
            }

            case 11:
                break;

            // Opens a submenu with the waiting-list, friend-list and strongest buttons, whose ids
            // 13 to 15 return without action here.
            case 12: {
                Vector menu = new Vector();
                menu.addElement(waitingListButton);
                menu.addElement(friendListButton);
                menu.addElement(strongestButton);
                showMenu(menu, 0);
                return;
            }

            case 13:
                return;

            case 14:
                return;

            case 15:
                return;

            // Trims the title box text. Empty text leaves the form open; otherwise the name is
            // sent for CharacterSelectScreen.slot and the screen goes back.
            case 16:
                s = ((OptionsForm) BaseScreen.activeDialog).titleBox.getText().trim();
                if (!"".equals(s)) {
                    NetworkSender2.sendName(s, CharacterSelectScreen.slot);
                    ((BaseScreen) Display2.getCurrentScreen()).goBack();
                }
                return;

            case 17:
                new MenuScreen().open(1, true);
                return;

            // Same steps as resetGame: shows a waiting dialog and cancels the connection attempt.
            case 18:
                showWaitingDialog(false);
                NetworkSender2.cancelConnect();
                return;

            // Closes the current dialog before opening a two-field input form with both fields of
            // type 3. addFriendButton (id 20) confirms it.
            case 19: {
                BaseScreen.activeDialog.close();
                String[] labels = new String[2];
                labels[0] = "Tên bạn muốn thêm";
                labels[1] = "Lời nhắn";
                int[] types = new int[2];
                types[0] = 3;
                types[1] = 3;
                showInputDialog("Kết bạn", labels, types, addFriendButton, cancelButton);
                return;
            }

            // The name must be non-empty after trimming. If it is empty, an OK dialog reports it
            // and the form stays. Otherwise a waiting dialog is shown, the request is sent and the
            // input form is closed.
            case 20: {
                OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
                String name = form.getItemText(0).trim();
                String message = form.getItemText(1).trim();
                if ("".equals(name)) {
                    showOkDialog("Tên không được rỗng", false);
                    return;
                } else {
                    showWaitingDialog(false);
                    NetworkSender2.addFriend(name, message);
                    form.close();
                    return;
                }
            }

            case 21:
                BaseScreen.activeDialog.close();
                showWaitingDialog(false);
                NetworkSender2.requestInvitations(0);
                return;

            // Cases 22 and 23 use the stored index only when it is not -1, then reset it, so a
            // second press sends nothing.
            case 22:
                BaseScreen.activeDialog.close();
                if (pendingFriendIndex != -1) {
                    NetworkSender2.acceptFriend(pendingFriendIndex);
                    pendingFriendIndex = -1;
                }
                return;

            case 23:
                BaseScreen.activeDialog.close();
                if (pendingFriendIndex != -1) {
                    NetworkSender2.rejectFriend(pendingFriendIndex);
                    pendingFriendIndex = -1;
                }
                return;

            // Opens the comment form with gopyButton (id 25) as its confirming item.
            case 24:
                createConfirmDialog(Strings.get("gopy"), gopyButton, cancelButton, 0, true);
                return;

            // Empty text just goes back; any other text is sent as a comment of type 0 and
            // answered with a thank-you dialog.
            case 25: {
                OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
                if ("".equals(form.titleBox.getText()))
                    ((BaseScreen) Display2.getCurrentScreen()).goBack();
                else {
                    NetworkSender2.sendComment(0, form.titleBox.getText());
                    s = Strings.get("thankComment");
                    showOkDialog(s, true);
                }
                return;
            }

            // Id 100 asks for confirmation, and the yes item made there (id 101) ends the game.
            case 100:
                showExitConfirm();
                return;

            case 101:
                destroyGame();
                return;
        }
        // Only id 11 reaches this line, because every other case returns.
        new ItemPickerScreen(((BaseScreen) Display2.getCurrentScreen()).nameInput).show(true);
    }

    /**
     * The exit button is rebuilt on each call with id 101 and instance as owner. In the message, +
     * binds tighter than >>, so the sum is divided by 1024: 3000 bytes plus 100 messages gives
     * 3100 >> 10 = 3.
     */
    public static void showExitConfirm() {
        exitButton = new MenuItem2(101, Strings.get("yes"), instance);
        Dialog.showDialog((new StringBuffer()).append(Strings.get("youUse")).append(NetworkSender2.instance.bytesSent + NetworkSender2.instance.messageCount >> 10).append(Strings.get("exitApp"))
                .toString(), exitButton, null, cancelButton);
    }

    /**
     * A non-null number is dialed, then saved under the "Hotline" record and cached; a failed save
     * is ignored. If platformRequest throws ConnectionNotFoundException, nothing is saved or
     * cached. A null argument dials the number from getHotlineNumber.
     */
    public static void callHotline(String s) {
        try {
            if (s != null) {
                Display2.instance.midlet.platformRequest((new StringBuffer()).append("tel:").append(s).toString());
                String s1 = s;
                String s2 = "Hotline";
                try {
                    Rect.saveBytes(s2, s1.getBytes());
                } catch (Exception exception) { }
                hotlineNumber = s;
            } else {
                Display2.instance.midlet.platformRequest((new StringBuffer()).append("tel:").append(getHotlineNumber()).toString());
            }
        } catch (ConnectionNotFoundException connectionnotfoundexception) { }
    }

    /**
     * Looks first in the cache, then in the stored "Hotline" record, then in the Hotline
     * application property. It returns null if all three are absent.
     */
    public static String getHotlineNumber() {
        if (hotlineNumber == null && (hotlineNumber = Rect.loadPlainString("Hotline")) == null)
            hotlineNumber = Display2.instance.midlet.getAppProperty("Hotline");
        return hotlineNumber;
    }

    public final void sendMessageTo(byte byte0, String s, String s1) {
        switch (byte0) {
            default:
                break;

            case 1:
                if (LoginScreen.rePassword == null || LoginScreen.rePassword.length() == 0) {
                    showOkDialog(Strings.get("getUsername"), true);
                    return;
                }
                showOkDialog(Strings.get("sendingMsg"), true);
                int i = s.indexOf("?");
                NetworkSender2.sendRequest((new StringBuffer()).append(s.substring(0, i)).append(LoginScreen.rePassword).toString(),
                        (new StringBuffer()).append("sms://").append(s1).toString(), new PassNewAction(this), new NeedMoneyListener(this));
                break;
        }
    }

    /**
     * Stores the number and code before anything else, because case 2 reads them. When the flag is
     * set, it fires yesButton (id 2) with the one-element array that invoke unpacks; otherwise it
     * reports the id in s as already used.
     */
    public final void applyGameId(String s, boolean flag, String s1, String s2) {
        targetNumber = s1;
        smsCode = s2;
        if (flag) {
            yesButton.fire(new Object[] {
                yesButton
            });
        } else {
            showOkDialog((new StringBuffer()).append(s).append(" ").append(Strings.get("gameIDAlreadyUsed")).toString(), true);
        }
    }

    /**
     * s becomes the screen id, s1 the title and s2 the scrollable body. The text panel leaves one
     * margin above and below: with height 300 and margin 20 it sits at y 20 and is 260 tall.
     */
    public static void showTextScreen(String s, String s1, String s2) {
        BaseScreen basescreen = new BaseScreen(true);
        basescreen.title = s1;
        basescreen.screenId = s;
        basescreen.rightCommand = closeButton;
        TextPanel textpanel = new TextPanel();
        textpanel.scrollableY = true;
        textpanel.setBounds(0, Layout.margin, basescreen.layout.width, basescreen.layout.height - (Layout.margin << 1));
        basescreen.layout.addChild(textpanel);
        textpanel.setText(s2, Fonts.normal);
        basescreen.open(1, true);
    }

    /**
     * Only room types 1, 3 and 5 set a title; any other type keeps RoomListScreen's own title.
     */
    public static void showLobbyRooms(Vector vector) {
        RoomListScreen roomList = new RoomListScreen();
        switch (ServerMessageHandler.roomType) {
            case 1:
                roomList.title = (new StringBuffer()).append(Strings.get("lobby")).append(" Ca rô ").toString();
                break;

            case 3:
                roomList.title = (new StringBuffer()).append(Strings.get("lobby")).append(" Tiến Lên").toString();
                break;

            case 5:
                roomList.title = (new StringBuffer()).append(Strings.get("lobby")).append(" Cờ Tướng").toString();
                break;
        }
        roomList.populateRooms(vector);
        roomList.open(1);
    }

    /**
     * The room type picks the screen's arguments. Type 0 picks its title from
     * ScoreBadge.statusText. Any other type reuses the current screen, which must then be a
     * BoardListScreen or the cast throws. Type 0 also closes the GameState menu and opens with the
     * extra true flag.
     */
    public static void showRoomList(Vector vector) {
        String s = null;
        BoardListScreen boardList;
        switch (ServerMessageHandler.roomType) {
            case 0:
                if (ScoreBadge.statusText.equals("Bến"))
                    s = "Chọn Bến";
                else
                    s = "Chọn khu vực";
                boardList = new BoardListScreen(255, s);
                break;

            case 1:
                boardList = new BoardListScreen(0, "Phòng Ca rô");
                break;

            case 3:
                boardList = new BoardListScreen(1, "Phòng Tiến Lên");
                break;

            case 5:
                boardList = new BoardListScreen(0, "Phòng Cờ Tướng");
                break;

            default:
                boardList = (BoardListScreen) Display2.getCurrentScreen();
                break;
        }
        boardList.showBoards(vector);
        if (ServerMessageHandler.roomType == 0) {
            GameState.closeMenu();
            boardList.open(1, true);
        } else {
            boardList.open(1);
        }
    }

    public static OptionsForm showInputDialog(String s, String[] as, int[] ai, MenuItem2 menuitem2, MenuItem2 menuitem2_1) {
        OptionsForm optionsform = new OptionsForm(s, as, ai, menuitem2, menuitem2_1);
        BaseScreen.show(optionsform);
        return optionsform;
    }

    public static OptionsForm showConfirmDialog(String s, MenuItem2 menuitem2, MenuItem2 menuitem2_1, int i) {
        return createConfirmDialog(s, menuitem2, menuitem2_1, i, false);
    }

    /**
     * A null second item falls back to cancelButton.
     */
    public static OptionsForm createConfirmDialog(String s, MenuItem2 menuitem2, MenuItem2 menuitem2_1, int i, boolean flag) {
        OptionsForm optionsform = new OptionsForm(s, menuitem2, menuitem2_1 == null ? cancelButton : menuitem2_1, i);
        optionsform.show(flag);
        return optionsform;
    }

    public static void resetGame() {
        showWaitingDialog(false);
        NetworkSender2.cancelConnect();
    }

    public static void showFriendList(Vector vector) {
        BankScreen bankscreen = new BankScreen();
        bankscreen.setItems(vector);
        bankscreen.open(1, true);
    }

    /**
     * Closes the active dialog only when it is a MessagePanel in mode 2, as built by
     * showCancelDialog; OK alerts and other dialogs stay open.
     */
    public static void closeCurrentDialog() {
        if (BaseScreen.activeDialog != null && (BaseScreen.activeDialog instanceof MessagePanel) && ((MessagePanel) BaseScreen.activeDialog).mode == 2)
            BaseScreen.activeDialog.close();
    }

    /**
     * If the current screen's id is "PROFILE", it is reused and any dialog is cleared with
     * show(null). Otherwise the current screen is pushed on the back stack and a new ProfileScreen
     * is opened. A null profile leaves its contents unchanged.
     */
    public static void showProfile(PlayerProfile profile) {
        ProfileScreen.screenState = 0;
        ProfileScreen profilescreen;
        if ("PROFILE".equals(((BaseScreen) Display2.getCurrentScreen()).screenId)) {
            profilescreen = (ProfileScreen) Display2.getCurrentScreen();
            BaseScreen.show((Dialog) null);
        } else {
            BaseScreen.backStack.push(Display2.getCurrentScreen());
            profilescreen = new ProfileScreen();
            profilescreen.open(1);
        }
        if (profile != null)
            profilescreen.setUserInfo(profile);
    }

    /**
     * Same reuse-or-push pattern as showProfile, with the pending state and a friend list plus
     * index.
     */
    public static void showPlayerList(Vector vector, int i) {
        ProfileScreen.screenState = ProfileScreen.statePending;
        ProfileScreen profilescreen;
        if ("PROFILE".equals(((BaseScreen) Display2.getCurrentScreen()).screenId)) {
            profilescreen = (ProfileScreen) Display2.getCurrentScreen();
            BaseScreen.show((Dialog) null);
        } else {
            BaseScreen.backStack.push(Display2.getCurrentScreen());
            profilescreen = new ProfileScreen();
            profilescreen.open(1);
        }
        if (vector != null)
            profilescreen.setFriends(vector, i);
    }

    /**
     * Unlike the two methods above, this tests the screen's type rather than its id and does not
     * clear an open dialog.
     */
    public static void showRankList(Vector vector) {
        ProfileScreen.screenState = ProfileScreen.stateFriend;
        if ((BaseScreen) Display2.getCurrentScreen() instanceof ProfileScreen) {
            ((ProfileScreen) Display2.getCurrentScreen()).setThreads(vector);
        } else {
            BaseScreen.backStack.push(Display2.getCurrentScreen());
            ProfileScreen profilescreen = new ProfileScreen();
            profilescreen.open(1);
            profilescreen.setThreads(vector);
        }
    }

    /**
     * The panel is inset 4 pixels on each side, with a margin added at top and bottom. The list
     * fills the inner area: panel width 232 with border 1 and padding 2 gives a list 226 wide.
     * Fired items use menuitem2_1, and cancelButton is set as the panel's right command after it
     * is shown.
     */
    public static void showSelectionScreen(Vector vector, MenuItem2 menuitem2, MenuItem2 menuitem2_1) {
        Dialog panel = new WhitePanel(4, 4 + Layout.margin, Display2.screenWidth - 8, Display2.screenHeight - 8 - (Layout.margin << 1));
        LayoutPanel list = buildItemList(vector, null, menuitem2_1, cancelButton, 0, 0, panel.width - 2 * (panel.borderWidth + panel.padding), panel.height - 2 * (panel.borderWidth + panel.padding));
        panel.addChild(list);
        panel.show(true);
        panel.rightCommand = cancelButton;
        list.requestFocus();
    }

    /**
     * Each vector element must be a Displayable2. Each row is 40 pixels high and k minus twice the
     * list padding wide, so k 226 with padding 3 gives rows 220 wide. Every row shares the same
     * three commands and fonts.
     */
    public static LayoutPanel buildItemList(Vector vector, MenuItem2 leftCommand, MenuItem2 centerCommand, MenuItem2 rightCommand, int i, int j, int k, int l) {
        LayoutPanel list = new LayoutPanel(0, 0, k, l);
        int size = vector.size();
        for (int index = 0; index < size; index++) {
            Object obj = vector.elementAt(index);
            ItemPanel itempanel = new ItemPanel((Displayable2) obj, 0, 0, k - (list.padding << 1), 40);
            itempanel.titleFont = Resources.titleFont;
            itempanel.textFont = Resources.textFont;
            itempanel.activeTextFont = Resources.activeTextFont;
            itempanel.fireCommand = centerCommand;
            itempanel.leftCommand = leftCommand;
            itempanel.rightCommand = rightCommand;
            list.addChild(itempanel);
        }
        list.setLayoutMode(1);
        list.wrapAround = true;
        return list;
    }

    public static void showPopupList(Vector vector) {
        new ListPanel(vector).show(false);
    }

    /**
     * The OK item has id 16, so confirming runs case 16 of invoke, which sends the entered name.
     */
    public static void showRetryDialog(String s) {
        (new OptionsForm(s, new MenuItem2(16, Strings.get("OK"), instance), cancelButton, 0)).show(true);
    }

    public static void openCharacterSelect(int i, int j) {
        CharacterSelectScreen.findChildAt(i, j);
        CharacterSelectScreen screen = new CharacterSelectScreen();
        screen.show(true);
    }

    public static void resetCounter() {
        tempCounter = 0;
        String.valueOf(0);
    }

    /**
     * The three table openers share one order: keep the room id, create the screen and store it in
     * currentScreen, initialize it with the ids and seat vector, then open it.
     */
    public static void openScreenPanel(int i, int j, int k, int l, Vector vector) {
        RoomListScreen.keepRoom(i);
        currentScreen = new Screen();
        ((Screen) (currentScreen)).initScreen(i, j, k, l, vector);
        currentScreen.open(0);
    }

    public static void openCoTuongRoom(int i, int j, int k, int l, Vector vector) {
        RoomListScreen.keepRoom(i);
        currentScreen = new CoTuongRoom();
        ((CoTuongRoom) (currentScreen)).enterRoom(i, j, k, l, vector);
        currentScreen.open(0);
    }

    public static void openTienLenTable(int roomId, int tableId, int bankerId, int bet, Vector seats) {
        RoomListScreen.keepRoom(roomId);
        currentScreen = new TienLenTable();
        ((TienLenTable) (currentScreen)).initTable(roomId, tableId, bankerId, bet, seats);
        currentScreen.open(0);
    }

    public static void showTabById(int i) {
        ShopPage page = new ShopPage();
        page.open(i);
        BaseScreen.show(page);
        page.reloadPage();
    }

    public static void openClothingShop() {
        ClothingShop shop = new ClothingShop();
        shop.init();
        BaseScreen.show(shop);
        NetworkSender2.reset();
    }

    /**
     * Keeps the index for case 22 or 23 of invoke, then asks with agreeButton and refuseButton.
     */
    public static void showFriendRequest(int i, String s) {
        pendingFriendIndex = i;
        Dialog.showDialog((new StringBuffer()).append(s).append(" muốn kết bạn với bạn, bạn đồng ý không?").toString(), agreeButton, null, refuseButton);
    }

    /**
     * A null or empty video.snapshot.encodings property means snapshots are unsupported, so only
     * an alert is shown. Otherwise the capture player is realized before its VideoControl is read.
     * Mode 0 is USE_GUI_PRIMITIVE, which yields an Item placed in a native Form whose commands go
     * to instance. The listener is stored only after start succeeds.
     */
    public static void startCamera(Callback callback) {
        String s = System.getProperty("video.snapshot.encodings");
        if (s == null || s.length() == 0) {
            s = "Không thể dùng thiết bị này để chụp hình.";
            showOkAlert("Không thể dùng thiết bị này để chụp hình.", true);
            return;
        }
        exitCameraCommand = new Command("Thôi", Command.BACK, 0);
        captureCommand = new Command("Chụp", Command.SCREEN, 0);
        try {
            cameraPlayer = Manager.createPlayer("capture://video");
            cameraPlayer.realize();
            videoControl = (VideoControl) cameraPlayer.getControl("VideoControl");
            Form form = new Form("Camera");
            form.append((Item) videoControl.initDisplayMode(0, null));
            form.addCommand(exitCameraCommand);
            form.addCommand(captureCommand);
            form.setCommandListener(instance);
            Display.getDisplay(Display2.instance.midlet).setCurrent(form);
            cameraPlayer.start();
            snapshotListener = callback;
        } catch (IOException ioexception) {
            showOkAlert("Không thể truy cập máy chụp hình", true);
        } catch (MediaException mediaexception) {
            showOkAlert("Có lỗi khi mở máy hình. Vui lòng kiểm tra máy ảnh đã được mở nắp đậy chưa.", true);
        }
    }

    /**
     * getSnapshot(null) uses the device's default encoding, and the bytes go to the stored
     * listener. The finally block always calls stopCamera, so the player is released and the game
     * resumed even when capture or the listener throws.
     */
    public final void captureSnapshot() {
        try {
            byte[] snapshot = videoControl.getSnapshot(null);
            snapshotListener.invoke(snapshot);
        } catch (MediaException mediaexception) {
            showOkAlert("Không thể chụp hình.", true);
            return;
        } finally {
            stopCamera();
        }
    }

    /**
     * Closes the player and drops all camera state, then resumes, which clears nativeScreen and
     * repaints. It relies on cameraPlayer still being set.
     */
    private static void stopCamera() {
        cameraPlayer.close();
        cameraPlayer = null;
        videoControl = null;
        exitCameraCommand = null;
        captureCommand = null;
        snapshotListener = null;
        resume();
    }

    // Scales the image to 50 pixels wide, keeping the aspect ratio, one pixel at a time
    public static Image scaleImage(Image image) {
        int i = image.getWidth();
        int j = image.getHeight();
        int k = 0;
        // The height keeps the aspect ratio by integer division: a 200 by 150 image gives 150 * 50
        // / 200 = 37 rows.
        k = j * 50 / i;
        Image image2 = Image.createImage(50, k);
        Graphics graphics = image2.getGraphics();
        for (int l = 0; l < k; l++) {
            for (int i1 = 0; i1 < 50; i1++) {
                graphics.setClip(i1, l, 1, 1);
                // A one-pixel clip means only the source pixel at (i1 * i / 50, l * j / k) lands
                // on (i1, l). For i1 = 10 and i = 200, the source is drawn at x offset 10 - 40 =
                // -30. Anchor 20 is TOP | LEFT.
                graphics.drawImage(image, i1 - i1 * i / 50, l - (l * j) / k, 20);
            }

        }

        // Returns an immutable copy of the mutable drawing buffer.
        Image image1 = Image.createImage(image2);
        return image1;
    }

    /**
     * Back stops the camera directly; capture starts a RefreshTask on its own thread instead of
     * working inside the command callback.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == exitCameraCommand) {
            stopCamera();
        } else if (command == captureCommand) {
            new Thread(new RefreshTask(this)).start();
        }
    }

    /**
     * These package-level static accessors let other classes read the private number and code of a
     * given instance.
     */
    static String getTargetNumber(GameMenuScreen gamemenuscreen) {
        return gamemenuscreen.targetNumber;
    }

    static String getSmsCode(GameMenuScreen gamemenuscreen) {
        return gamemenuscreen.smsCode;
    }

    /**
     * Allocates the three-slot buffers and sets pendingFriendIndex to -1, meaning no friend
     * request is waiting.
     */
    public static void cinitclone() {
        intBuffer = new int[3];
        indexBuffer = new int[3];
        timestamps = new long[3];
        durations = new long[3];
        tempCounter = 0;
        pendingFriendIndex = -1;
    }

    /**
     * Sets the static fields back to null, zero or false. cinitclone and the constructor must run
     * again before the buffers or buttons are used.
     */
    public static void clears() {
        currentScreen = null;
        gameCanvas = null;
        intBuffer = null;
        indexBuffer = null;
        timestamps = null;
        durations = null;
        tempCounter = 0;
        initialized = false;
        hotlineNumber = null;
        instance = null;
        pendingTitle = null;
        okButton = null;
        cancelButton = null;
        yesButton = null;
        callHelpButton = null;
        clearDataButton = null;
        closeButton = null;
        introButton = null;
        legalButton = null;
        tellFriendButton = null;
        commentButton = null;
        gopyButton = null;
        transferButton = null;
        emotionButton = null;
        invitePlayerButton = null;
        waitingListButton = null;
        friendListButton = null;
        strongestButton = null;
        exitButton = null;
        messageButton = null;
        bankButton = null;
        addFriendButton = null;
        agreeButton = null;
        refuseButton = null;
        pendingFriendIndex = 0;
        videoControl = null;
        cameraPlayer = null;
        exitCameraCommand = null;
        captureCommand = null;
        snapshotListener = null;
    }
}

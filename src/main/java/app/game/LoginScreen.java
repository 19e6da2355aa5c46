/*
 * Login and registration screen. The constructor centres the nick, password and re-type fields and
 * a stay-signed checkbox, and pre-fills them from the stored "nick" and "pass" values. It also
 * binds nine menu items to invoke(), which dispatches on each item's id. The mode switches the
 * screen between the login and register layouts and swaps the left soft command. layoutFields()
 * parks the widgets off-screen and the logo above the top of the screen; update() then eases the
 * logo down and scrolls the background back and forth. The credentials and recovery phone live in
 * static fields, which clears() nulls.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LoginScreen extends GameScreen2 implements Callback {

    /**
     * Top-right help line: the help text plus the hotline. The constructor builds it, not the
     * static initialiser, and clears() nulls it.
     */
    private static String helpText;
    /**
     * Version string and two footer lines, drawn by paintForm(). None of them are drawn once
     * versionText is null, for example after clears().
     */
    private static String versionText;
    private static String footerLine1;
    private static String footerLine2;

    /**
     * 0 selects the login layout and 1 the register layout. paint() and paintForm() read this
     * value on every frame.
     */
    private byte mode = 0;
    private MenuItem loginCommand;
    private MenuItem registerCommand;
    private MenuItem forgotCommand;
    private MenuItem okCommand;
    private MenuItem yesCommand;
    private MenuItem noCommand;
    private MenuItem aboutCommand;
    private MenuItem exitCommand;
    /**
     * Left x of the input column and its width, both computed once in the constructor.
     * layoutFields() uses formX to push the widgets off-screen.
     */
    private int formX;
    private int fieldWidth;
    /**
     * Current logo y. update() eases it toward bottomOffset, and layoutFields() resets it to above
     * the screen.
     */
    private int titleY;
    private int bottomOffset;
    private ScrollLabel noticeLabel;
    private Item4 staySignedForm;
    public NameInputScreen nickField;
    public NameInputScreen passField;
    private NameInputScreen rePassField;
    /**
     * Horizontal background scroll offset and its signed per-frame step. The sign flips at each
     * end of the background strip.
     */
    private int scrollOffset = 0;
    private int pad = 0;
    private final TileMap background;
    private int scrollStep = 2;

    static {
        // Runs at class load, so versionText and the footer lines exist before any instance
        // paints.
        Static.regClass(50);
        cinitclone();
    }

    public final void onShow() {
        super.onShow();
        layoutFields();
        // Saves the current handler into savedHandler before installing the default callback, so
        // the previous handler can be recovered from there.
        GameController.savedHandler = GameController.handler;
        GameController.activeCallback = GameController.defaultCallback;
    }

    public LoginScreen() {
        super(true);
        title = "LOGIN";
        int textEnd;
        // textEnd is the width reserved left of the fields for their labels: 24 px for screens up
        // to 176 px wide, 56 px for wider ones.
        if (Display2.width <= 128) {
            textEnd = 24;
        } else if (Display2.width <= 176) {
            textEnd = 24;
        } else {
            textEnd = 56;
        }
        // Example: width 240 with a margin small enough that labelWidth is at least 120 gives
        // fieldWidth 120 and formX = ((240 - 56 - 120) >> 1) + 56 = 88. The shift applies after
        // both subtractions.
        int labelWidth = Display2.width - textEnd - (Layout.margin << 1);
        fieldWidth = Math.min(labelWidth, 120);
        formX = (Display2.width - textEnd - fieldWidth >> 1) + textEnd;
        int formY = Display2.contentY;
        // The three fields are stacked one row plus one gap apart around contentY: nick above it,
        // password on it, re-type below it.
        nickField = new NameInputScreen(formX, formY - Layout.rowHeight - Layout.rowGap, fieldWidth, Layout.rowHeight);
        nickField.inputType = 3;
        passField = new NameInputScreen(formX, formY, fieldWidth, Layout.rowHeight);
        rePassField = new NameInputScreen(formX, formY + Layout.rowHeight + Layout.rowGap, fieldWidth, Layout.rowHeight);
        passField.inputType = 2;
        rePassField.inputType = 2;
        staySignedForm = new Item4(1);
        staySignedForm.setLabel(Strings.get("staySigned"));
        staySignedForm.setIcon(Fonts.checkIcon, new StoredRect(0, 0, Fonts.checkIcon.getWidth(), Fonts.checkIcon.getWidth()));
        // The checkbox sits on the re-type field's row. Switching to register mode enables the
        // re-type field and disables the checkbox.
        staySignedForm.setBounds(formX, formY + Layout.rowHeight + Layout.rowGap, fieldWidth, staySignedForm.height);
        // Runs right after the bounds are set, so it overrides the posX values just assigned.
        layoutFields();
        // Every command uses this screen as its callback; the numeric id is what invoke() switches
        // on.
        registerCommand = new MenuItem(1, Strings.get("register"), this);
        leftCommand = loginCommand = new MenuItem(2, Strings.get("login"), this);
        rightCommand = new MenuItem(3, Strings.get("menu"), this);
        forgotCommand = new MenuItem(4, Strings.get("forgetPass"), this);
        okCommand = new MenuItem(5, Strings.get("OK"), this);
        yesCommand = new MenuItem(6, Strings.get("yes"), this);
        noCommand = new MenuItem(7, Strings.get("no"), this);
        aboutCommand = new MenuItem(8, Strings.get("about"), this);
        exitCommand = new MenuItem(9, Strings.get("exit"), this);
        container = new Container(0, 0, Display2.width, Display2.height);
        addWidget(nickField);
        addWidget(passField);
        addWidget(rePassField);
        addWidget(staySignedForm);
        // Narrow screens get a shorter composed notice, shifted 15 px right of centre. Both
        // variants sit one gap below the checkbox.
        if (Display2.width < 240) {
            noticeLabel = new ScrollLabel(new StringBuffer().append(Strings.get("notUser")).append(" xin ").append("đký").toString());
            noticeLabel.setBounds(Display2.centerX - noticeLabel.contentSize.left / 2 + 15, staySignedForm.posY + staySignedForm.height + Layout.rowGap, noticeLabel.contentSize.left, noticeLabel.height);
            container.addChild(noticeLabel);
        } else {
            noticeLabel = new ScrollLabel(Strings.get("notUsername"));
            noticeLabel.setBounds(Display2.centerX - noticeLabel.contentSize.left / 2, staySignedForm.posY + staySignedForm.height + Layout.rowGap, noticeLabel.contentSize.left, noticeLabel.height);
            container.addChild(noticeLabel);
        }
        container.cyclic = true;
        // The checkbox starts ticked only when the saved nick is non-empty.
        nickField.setText(StoredRect.loadString("nick"));
        passField.setText(StoredRect.loadString("pass"));
        staySignedForm.toggled = nickField.getText().length() > 0;
        staySignedForm.rightHandler = loginCommand;
        focus(rePassField);
        helpText = new StringBuffer().append(Strings.get("help")).append(": ").append(MainMenu.getHotline()).toString();
        // bottomOffset is the logo's resting y: one row plus two margins on screens at least 176
        // px tall, otherwise one row plus one gap.
        if (Display2.height >= 176) {
            bottomOffset = Layout.rowHeight + (Layout.margin << 1);
        } else {
            bottomOffset = Layout.rowHeight + Layout.rowGap;
        }
        nickField.requestFocus();
        background = GameState.getBackground();
    }

    /**
     * Stores nick and password statically and records staySigned in MainMenu.initialized. If
     * already connected, a new LoginAction runs at once. Otherwise a connecting notice is shown
     * and the action is placed in GameController.callback before connect() is called.
     */
    public static void login(String nick, String password, boolean staySigned) {
        MainMenu.initialized = staySigned;
        LoginScreen.nick = nick;
        LoginScreen.password = password;
        Callback callback = new LoginAction();
        if (GameController.isConnected()) {
            callback.invoke(null);
            return;
        }
        MainMenu.showConfirm(Strings.get("connecting"));
        GameController.callback = callback;
        GameController.connect();
    }

    public static String nick;
    public static String password;
    public static String phone;

    public final void update() {
        super.update();
        // Moves titleY half the remaining gap each frame. For example, going from -40 toward 30 it
        // steps through -5, 12, 21, 25 and so on.
        if (bottomOffset != titleY) {
            int diff = bottomOffset - titleY;
            titleY += diff >> 1;
        }
        // Bounces the scroll between 0 and the background width minus the screen width. The step
        // flips once the offset leaves that range, so it overshoots by at most one step before
        // turning back.
        scrollOffset += scrollStep;
        if (scrollOffset < 0 || scrollOffset >= background.cols * background.tileWidth - Display2.width) {
            scrollStep = -scrollStep;
        }
    }

    public final void paint() {
        background.paint(scrollOffset, 0);
        Display2.graphics.setColor(4945818);
        // Three size classes: at least 240 px, 180 to 239 px, and narrower. Each draws a filled
        // rounded box, then a frame 3 px further left and 5 px wider.
        boolean bigScreen = Display2.width >= 240;
        boolean mediumScreen = !bigScreen && Display2.width >= 180;
        if (bigScreen) {
            // The box follows nickField.posX and stays symmetric: its left edge is posX - 57 and
            // its right edge is width - posX + 58, covering the label column. In login mode it is
            // 14 px taller to take in the checkbox row and notice.
            Display2.graphics.fillRoundRect(nickField.posX - 57, nickField.posY - 5, Display2.width - (nickField.posX << 1) + 115, mode == 0 ? (passField.height << 2) + 14 : passField.height << 2, Layout.cornerRadius, Layout.cornerRadius);
            Dialog.drawFrame(nickField.posX - 60, nickField.posY - 5, Display2.width - (nickField.posX << 1) + 120, mode == 0 ? (passField.height << 2) + 14 : passField.height << 2);
        } else if (mediumScreen) {
            Display2.graphics.fillRoundRect(nickField.posX - 33, nickField.posY - 5, Display2.width - (nickField.posX << 1) + 115 - 25, mode == 0 ? (passField.height << 2) + 14 : passField.height << 2, Layout.cornerRadius, Layout.cornerRadius);
            Dialog.drawFrame(nickField.posX - 36, nickField.posY - 5, Display2.width - (nickField.posX << 1) + 120 - 25, mode == 0 ? (passField.height << 2) + 14 : passField.height << 2);
        } else {
            Display2.graphics.fillRoundRect(nickField.posX - 33, nickField.posY - 5, Display2.width - (nickField.posX << 1) + 115 - 50, mode == 0 ? (passField.height << 2) + 14 : passField.height << 2, Layout.cornerRadius, Layout.cornerRadius);
            Dialog.drawFrame(nickField.posX - 36, nickField.posY - 5, Display2.width - (nickField.posX << 1) + 120 - 50, mode == 0 ? (passField.height << 2) + 14 : passField.height << 2);
        }
        // Anchor 24 is TOP|RIGHT, so the help text ends 2 px from the right edge.
        Assets.getFont().drawString(Display2.graphics, helpText, Display2.width - 2, 1, 24);
    }

    public final void paintForm() {
        // Labels are drawn at each field's current x, minus 56 px on wide screens or 32 px on
        // narrow ones, so they move with the fields.
        if (Display2.width >= 240) {
            // Only wide, tall screens draw the logo at titleY itself; every other case lifts it 20
            // px.
            if (Display2.height > 240) {
                drawLogo(Display2.graphics, Display2.centerX, titleY, 17);
            } else {
                drawLogo(Display2.graphics, Display2.centerX, titleY - 20, 17);
            }
            Fonts.labelFont.drawString(Display2.graphics, Strings.get("nick"), nickField.posX - 56, nickField.posY + 4, 20);
            Fonts.labelFont.drawString(Display2.graphics, Strings.get("pw"), passField.posX - 56, passField.posY + 4, 20);
            // The re-type label is shown in modes 1 and 2. Wide screens split it over two lines;
            // narrow ones use one line with a colon.
            if (mode == 1 || mode == 2) {
                Fonts.labelFont.drawString(Display2.graphics, Strings.get("reType"), rePassField.posX - 56, rePassField.posY, 20);
                Fonts.labelFont.drawString(Display2.graphics, Strings.get("pw"), rePassField.posX - 56, rePassField.posY + 14, 20);
            }
        } else {
            drawLogo(Display2.graphics, Display2.centerX, titleY - 20, 17);
            Fonts.labelFont.drawString(Display2.graphics, Strings.get("nick1"), nickField.posX - 32, nickField.posY + 4, 20);
            Fonts.labelFont.drawString(Display2.graphics, Strings.get("pass1"), passField.posX - 32, passField.posY + 4, 20);
            if (mode == 1 || mode == 2) {
                Fonts.labelFont.drawString(Display2.graphics, new StringBuffer().append(Strings.get("sreType")).append(":").toString(), rePassField.posX - 35, rePassField.posY + 4, 20);
            }
        }
        if (versionText != null) {
            // The version is right-aligned (anchor 24) and the footer lines left-aligned (anchor
            // 20), all above the bottom row. On screens under 240 px tall the two footer lines
            // move down 6 px and 2 px.
            boolean bigY = Display2.height >= 240;
            Assets.getFont().drawString(Display2.graphics, versionText, Display2.width - 1, Display2.height - Layout.rowHeight - Assets.textFont.getHeight() - 1, 24);
            if (bigY) {
                Assets.getFont().drawString(Display2.graphics, footerLine1, 1, Display2.height - Layout.rowHeight - 2 * Assets.textFont.getHeight() - 1, 20);
                Assets.getFont().drawString(Display2.graphics, footerLine2, 1, Display2.height - Layout.rowHeight - Assets.textFont.getHeight() - 1, 20);
            } else {
                Assets.getFont().drawString(Display2.graphics, footerLine1, 1, Display2.height - Layout.rowHeight - 2 * Assets.textFont.getHeight() + 5, 20);
                Assets.getFont().drawString(Display2.graphics, footerLine2, 1, Display2.height - Layout.rowHeight - Assets.textFont.getHeight() + 1, 20);
            }
        }
        // The widgets are painted last, on top of the logo and labels.
        super.paintForm();
    }

    /**
     * Anchor 17 is TOP|HCENTER, so centerX is the logo's horizontal middle and y is its top.
     */
    private static void drawLogo(Graphics g, int centerX, int y, int anchor) {
        g.drawImage(Assets.logo, centerX, y, 17);
    }

    /**
     * Pushes the nick field, re-type field and checkbox formX px past the left edge and the
     * password field past the right edge. It also raises the logo one logo height above the
     * screen, from where update() lowers it. Called by the constructor, by onShow() and on each
     * mode switch.
     */
    private void layoutFields() {
        nickField.posX = -formX;
        passField.posX = Display2.width + formX;
        rePassField.posX = -formX;
        staySignedForm.posX = -formX;
        titleY = -Assets.logo.getHeight();
    }

    /**
     * The argument must be an Object[] whose first element is the chosen MenuItem; any other shape
     * throws ClassCastException.
     */
    public final void invoke(Object cmd) {
        Object items = cmd;
        MenuItem menuItem = (MenuItem) ((Object[]) items)[0];
        switch (menuItem.id) {
            case 0:
            case 10:
                goBack();
                break;

            // In login mode this validates the fields and submits them; in register mode the same
            // command switches back to the login layout.
            case 2: {
                if (mode == 0) {
                    // The nick is lower-cased and trimmed before the empty check, so a nick of
                    // only spaces counts as empty. The password is used exactly as typed.
                    String nick = nickField.getText().toLowerCase().trim();
                    String password = passField.getText();
                    if (nick.equals("")) {
                        nickField.requestFocus();
                        MainMenu.showInfo(Strings.get("requiredName"));
                    } else if (password.equals("")) {
                        passField.requestFocus();
                        MainMenu.showInfo(Strings.get("requirePass"));
                    } else {
                        login(nick, password, staySignedForm.toggled);
                    }
                } else {
                    // Back to the login layout: re-enables the checkbox and notice, restores the
                    // login soft key and re-parks the widgets.
                    mode = 0;
                    container.focusChild(rePassField);
                    staySignedForm.enabled = true;
                    if (Display2.width >= 240) {
                        noticeLabel.enabled = true;
                    } else {
                        noticeLabel.enabled = true;
                    }
                    leftCommand = loginCommand;
                    layoutFields();
                }
                break;
            }

            // In register mode this checks the nick, the password and that both password entries
            // match, then runs a RegisterAction. If not connected, it first connects with the
            // PacketHandler instance. In login mode it only switches the layout.
            case 1: {
                if (mode == 1) {
                    String nick = nickField.getText().toLowerCase().trim();
                    String password = passField.getText();
                    String rePassword = rePassField.getText();
                    if (nick.equals("")) {
                        nickField.requestFocus();
                        MainMenu.showInfo(Strings.get("enterID"));
                    } else if (password.equals("")) {
                        passField.requestFocus();
                        MainMenu.showInfo(Strings.get("enterPass"));
                    } else if (!password.equals(rePassword)) {
                        rePassField.requestFocus();
                        MainMenu.showInfo(Strings.get("notPass"));
                    } else {
                        GameController.callback = new RegisterAction(this);
                        if (!GameController.isConnected()) {
                            MainMenu.showConfirm(Strings.get("connecting"));
                            GameController.connect(PacketHandler.getInstance());
                        } else {
                            GameController.callback.invoke(null);
                        }
                    }
                } else {
                    leftCommand = registerCommand;
                    mode = 1;
                    rePassField.enabled = true;
                    staySignedForm.enabled = false;
                    noticeLabel.enabled = false;
                    if (Display2.width < 240) {
                        noticeLabel.enabled = false;
                    }
                    layoutFields();
                }
                break;
            }

            // OK from the recovery prompt. It reads the phone from the current form, which must be
            // a TextListPanel, and asks yes/no only when the value is non-empty.
            case 5: {
                phone = ((TextListPanel) GameScreen2.currentForm).scrollArea.getText();
                if (phone != null && phone.length() != 0) {
                    Dialog.showDialog(Strings.get("phoneRePass"), yesCommand, null, noCommand, true);
                } else {
                    MainMenu.showNotice(Strings.get("getUsername"), true);
                }
                break;
            }

            // Yes: when connected, the StartHandler runs at once; otherwise it stays in
            // GameController.callback while connect() is called.
            case 6: {
                MainMenu.showWaiting(true);
                GameController.callback = new StartHandler(this);
                if (GameController.isConnected()) {
                    GameController.callback.invoke(null);
                } else {
                    MainMenu.showConfirmDialog(Strings.get("connecting"), true);
                    GameController.connect();
                }
                break;
            }

            // Opens the recovery prompt. Its OK item leads back here as id 5.
            case 4: {
                TextListPanel input = new TextListPanel("Nhập tên cần lấy lại mật khẩu:", okCommand, MainMenu.cancelItem, 0);
                showForm(input);
                break;
            }

            case 3: {
                Vector menu = new Vector();
                // The first entry is whichever of register or login the current mode is not
                // already showing.
                menu.addElement(mode == 0 ? registerCommand : loginCommand);
                menu.addElement(MainMenu.inviteItem);
                menu.addElement(forgotCommand);
                menu.addElement(MainMenu.helpItem);
                menu.addElement(MainMenu.clearItem);
                menu.addElement(MainMenu.introItem);
                menu.addElement(MainMenu.legalItem);
                menu.addElement(aboutCommand);
                menu.addElement(exitCommand);
                showMenu(menu, 0);
                break;
            }

            case 8: {
                MainMenu.showInfo(new StringBuffer().append("\n")
                        .append(Strings.get("program")).append(": ").append(MainMenu.getAppName()).append('\n')
                        .append(Strings.get("version")).append(": ").append(MainMenu.getAppVersion())
                        .append("\nBản quyền 2011 Sample Studio.\nGiấy phép cung cấp MXH số 35/GXN-TT\u0110T. Cấp ngày 06/05/2011.")
                        .append("\n\n").toString());
                break;
            }

            case 9:
                MainMenu.destroyApp();
                break;

            case 7:
                MainMenu.showNotice(Strings.get("getRePass"), true);
                break;

            default:
                break;
        }
    }

    /**
     * Called from the static initialiser; rebuilds the version and footer strings that clears()
     * nulls.
     */
    public static void cinitclone() {
        versionText = new StringBuffer().append(MainMenu.getAppVersion()).append("beta").toString();
        footerLine1 = "GP cung cấp MXH";
        footerLine2 = "số 35/GXN-TT\u0110T.";
    }

    /**
     * After this, paintForm() skips the footer until cinitclone() runs again, and helpText stays
     * null until a new instance is built.
     */
    public static void clears() {
        helpText = null;
        versionText = null;
        footerLine1 = null;
        footerLine2 = null;
        nick = null;
        password = null;
        phone = null;
    }
}

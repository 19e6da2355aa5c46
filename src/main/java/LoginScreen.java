/*
 * Login and registration screen that lays out nickname, password and retype fields and a
 * stay-signed-in check box over a bouncing tiled background. Every button is a MenuItem2 whose
 * callback is this screen, so all presses arrive in invoke and are dispatched on the item id. The
 * mode byte decides whether the shared soft key logs in or registers, and whether the retype field
 * or the check box fills the third row. Each mode switch reruns layoutFields, so the fields
 * restart off screen. Login, registration and password recovery each store an action in
 * NetworkSender2.pendingAction; the action runs at once when connected, and otherwise a connecting
 * notice is shown and a connection is started.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Implements Callback itself; invoke receives an Object array whose first element is the pressed
 * MenuItem2.
 */
public final class LoginScreen extends BaseScreen
        implements Callback {
    /**
     * Help label plus hotline number, rebuilt by every constructor and drawn right-aligned at the
     * top by paint.
     */
    private static String helpText;
    /**
     * Filled by cinitclone from the static initializer. paintLabels draws this label and both
     * footer lines only while it is non-null, so clears hides the whole footer.
     */
    private static String versionLabel;
    private static String footerLine1;
    private static String footerLine2;
    /**
     * Credentials recorded by login just before the login action is created; clears resets them to
     * null.
     */
    public static String username;
    public static String password;
    /**
     * Name typed into the password recovery form, stored by the OK handler before the confirmation
     * dialog is shown.
     */
    public static String rePassword;
    /**
     * Nickname field in input mode 3; its text is trimmed and lowercased before it is checked or
     * sent.
     */
    public NameInputScreen nickField;
    /**
     * Password field in input mode 2; its text is used exactly as typed, with no trimming.
     */
    public NameInputScreen passField;
    private NameInputScreen retypeField;
    private MenuItem staySignedCheck;
    /**
     * Left edge shared by all three fields and the check box, computed once in the constructor
     * from the screen width.
     */
    private int fieldX;
    private int fieldWidth;
    /**
     * Current top of the logo. update moves it halfway to targetY each frame, and layoutFields
     * puts it back above the screen.
     */
    private int scrollY;
    private int targetY;
    // 0 = login, 1 = register
    private byte mode;
    private MenuItem2 loginButton;
    private MenuItem2 registerButton;
    private MenuItem2 forgetButton;
    private MenuItem2 okButton;
    private MenuItem2 yesButton;
    private MenuItem2 noButton;
    private MenuItem2 aboutButton;
    private MenuItem2 exitButton;
    /**
     * Note shown below the check box; it is disabled in register mode along with the check box and
     * enabled again on return to login mode.
     */
    private Marquee usernameNote;
    /**
     * Horizontal background offset in pixels. scrollStep starts at 2 and is negated at either end,
     * so the offset bounces back and forth.
     */
    private int scrollPos;
    private int pad;
    private final TileMap background;
    private int scrollStep;

    static {
        // Runs once when the class loads: regClass is called with 50, then cinitclone fills the
        // version and footer strings.
        Static.regClass(50);
        cinitclone();
    }

    /**
     * Each entry pushes the fields off screen again and resets the sender's host and port to their
     * defaults, so any earlier host or port is replaced before a login attempt.
     */
    public final void onEnter() {
        super.onEnter();
        layoutFields();
        NetworkSender2.host = NetworkSender2.defaultHost;
        NetworkSender2.port = NetworkSender2.defaultPort;
    }

    public LoginScreen() {
        super(true);
        this.mode = 0;
        this.scrollPos = 0;
        this.pad = 0;
        this.scrollStep = 2;
        this.title = "LOGIN";
        // Horizontal room kept free left of the fields for their labels: 24 px on screens up to
        // 176 px wide, 56 px on wider ones.
        int inset;
        if (Display2.screenWidth <= 128) {
            inset = 24;
        } else if (Display2.screenWidth <= 176) {
            inset = 24;
        } else {
            inset = 56;
        }
        // The width is capped at 120 and the fields are centred in the space right of the inset.
        // For a 240 px screen with a margin of 5, width is min(240-56-10, 120) = 120 and fieldX is
        // ((240-56-120)>>1)+56 = 88.
        this.fieldWidth = Math.min(Display2.screenWidth - inset - (Layout.margin << 1), 120);
        this.fieldX = (Display2.screenWidth - inset - this.fieldWidth >> 1) + inset;
        // Rows are stacked around centerY: the nickname one row plus a gap above it, the password
        // on it, and the retype one row plus a gap below it.
        this.nickField = new NameInputScreen(this.fieldX, Display2.centerY - Layout.rowHeight - Layout.gap, this.fieldWidth, Layout.rowHeight);
        this.nickField.inputMode = 3;
        this.passField = new NameInputScreen(this.fieldX, Display2.centerY, this.fieldWidth, Layout.rowHeight);
        this.retypeField = new NameInputScreen(this.fieldX, Display2.centerY + Layout.rowHeight + Layout.gap, this.fieldWidth, Layout.rowHeight);
        this.passField.inputMode = 2;
        this.retypeField.inputMode = 2;
        // The check box sits on the retype row at the same y, and only one of the two is enabled
        // in each mode.
        this.staySignedCheck = new MenuItem(1);
        this.staySignedCheck.setText(Strings.get("staySigned"));
        // Uses a square region of the check image, with its width as both dimensions.
        this.staySignedCheck.setImageRegion(Fonts.checkImage, new Rect(0, 0, Fonts.checkImage.getWidth(), Fonts.checkImage.getWidth()));
        this.staySignedCheck.setBounds(this.fieldX, Display2.centerY + Layout.rowHeight + Layout.gap, this.fieldWidth, this.staySignedCheck.height);
        // Called before the children are added, so the first frame starts with the fields off
        // screen.
        this.layoutFields();
        // The ids 1 to 9 given here are the cases handled in invoke; the right soft key starts as
        // the login button.
        this.registerButton = new MenuItem2(1, Strings.get("register"), this);
        this.rightCommand = this.loginButton = new MenuItem2(2, Strings.get("login"), this);
        this.menuCommand = new MenuItem2(3, Strings.get("menu"), this);
        this.forgetButton = new MenuItem2(4, Strings.get("forgetPass"), this);
        this.okButton = new MenuItem2(5, Strings.get("OK"), this);
        this.yesButton = new MenuItem2(6, Strings.get("yes"), this);
        this.noButton = new MenuItem2(7, Strings.get("no"), this);
        this.aboutButton = new MenuItem2(8, Strings.get("about"), this);
        this.exitButton = new MenuItem2(9, Strings.get("exit"), this);
        this.layout = new LayoutPanel(0, 0, Display2.screenWidth, Display2.screenHeight);
        this.layout.addChild(this.nickField);
        this.layout.addChild(this.passField);
        this.layout.addChild(this.retypeField);
        this.layout.addChild(this.staySignedCheck);
        // Wide screens show the full note centred under the check box; narrower ones use a shorter
        // text with a suffix appended and shift it 15 px right.
        if (Display2.screenWidth >= 240) {
            this.usernameNote = new Marquee(Strings.get("notUsername"));
            this.usernameNote.setBounds(Display2.centerX - this.usernameNote.contentSize.x / 2, this.staySignedCheck.posY + this.staySignedCheck.height + Layout.gap, this.usernameNote.contentSize.x, this.usernameNote.height);
            this.layout.addChild(this.usernameNote);
        } else {
            this.usernameNote = new Marquee(new StringBuffer().append(Strings.get("notUser")).append(" xin \u0111k\u00fd").toString());
            this.usernameNote.setBounds(Display2.centerX - this.usernameNote.contentSize.x / 2 + 15, this.staySignedCheck.posY + this.staySignedCheck.height + Layout.gap, this.usernameNote.contentSize.x, this.usernameNote.height);
            this.layout.addChild(this.usernameNote);
        }
        this.layout.wrapAround = true;
        // Prefills the saved credentials; the check box starts ticked only if the saved nickname
        // is non-empty.
        this.nickField.setText(Rect.loadString("nick"));
        this.passField.setText(Rect.loadString("pass"));
        this.staySignedCheck.toggled = this.nickField.getText().length() > 0;
        // The check box carries the login button as its own right command, the same command the
        // screen shows in login mode.
        this.staySignedCheck.rightCommand = this.loginButton;
        // The screen starts in login mode, so the retype field is disabled.
        this.layout.disableChild(this.retypeField);
        helpText = new StringBuffer().append(Strings.get("help")).append(": ").append(GameMenuScreen.getHotlineNumber()).toString();
        // Final logo top: one row plus two margins on screens at least 176 px tall, or one row
        // plus a gap on shorter ones.
        if (Display2.screenHeight >= 176) {
            this.targetY = Layout.rowHeight + (Layout.margin << 1);
        } else {
            this.targetY = Layout.rowHeight + Layout.gap;
        }
        this.nickField.requestFocus();
        this.background = GameState.getBackground();
    }

    /**
     * Stores the stay-signed-in flag in GameMenuScreen.initialized and the credentials in the
     * static fields. If already connected it runs a new LoginAction at once; otherwise it shows a
     * cancelable connecting notice, stores the action as pendingAction and calls connect. Calls
     * from this screen pass the trimmed lowercase nickname and the raw password.
     */
    public static void login(final String user, final String pw, final boolean stay) {
        GameMenuScreen.initialized = stay;
        LoginScreen.username = user;
        LoginScreen.password = pw;
        final Callback lk = new LoginAction();
        if (NetworkSender2.isConnected()) {
            lk.invoke(null);
            return;
        }
        GameMenuScreen.showCancelableInfo(Strings.get("connecting"));
        NetworkSender2.pendingAction = lk;
        NetworkSender2.connect();
    }

    /**
     * Eases scrollY toward the target: going from -40 to 30 it steps -5, 12, 21, 25, 27, 28, 29
     * and then stops changing, because a gap of 1 shifted right by one is 0.
     */
    public final void update() {
        super.update();
        if (this.targetY != this.scrollY) {
            this.scrollY += this.targetY - this.scrollY >> 1;
        }
        // background scrolls back and forth between its edges
        this.scrollPos += this.scrollStep;
        // Reverses once the offset leaves the range 0 to map width minus screen width. With a 320
        // px map on a 240 px screen, the step flips when the offset reaches 80, so the offsets run
        // 80, 78, 76.
        if (this.scrollPos < 0 || this.scrollPos >= this.background.columns * this.background.tileWidth - Display2.screenWidth) {
            this.scrollStep = -this.scrollStep;
        }
    }

    /**
     * Draws the background at the current offset, then a filled rounded panel and a frame around
     * the fields. Their left offset and width shrink on narrower screens, and the panel is four
     * field heights tall plus 14 px in login mode.
     */
    public final void paint() {
        this.background.draw(this.scrollPos, 0);
        Display2.graphics.setColor(4945818);
        if (Display2.screenWidth >= 240) {
            Display2.graphics.fillRoundRect(this.nickField.posX - 57, this.nickField.posY - 5, Display2.screenWidth - (this.nickField.posX << 1) + 115, this.mode == 0 ? (this.passField.height << 2) + 14 : this.passField.height << 2, Layout.arc, Layout.arc);
            Dialog.drawFrame(this.nickField.posX - 60, this.nickField.posY - 5, Display2.screenWidth - (this.nickField.posX << 1) + 120, this.mode == 0 ? (this.passField.height << 2) + 14 : this.passField.height << 2);
        } else if (Display2.screenWidth >= 180) {
            Display2.graphics.fillRoundRect(this.nickField.posX - 33, this.nickField.posY - 5, Display2.screenWidth - (this.nickField.posX << 1) + 115 - 25, this.mode == 0 ? (this.passField.height << 2) + 14 : this.passField.height << 2, Layout.arc, Layout.arc);
            Dialog.drawFrame(this.nickField.posX - 36, this.nickField.posY - 5, Display2.screenWidth - (this.nickField.posX << 1) + 120 - 25, this.mode == 0 ? (this.passField.height << 2) + 14 : this.passField.height << 2);
        } else {
            Display2.graphics.fillRoundRect(this.nickField.posX - 33, this.nickField.posY - 5, Display2.screenWidth - (this.nickField.posX << 1) + 115 - 50, this.mode == 0 ? (this.passField.height << 2) + 14 : this.passField.height << 2, Layout.arc, Layout.arc);
            Dialog.drawFrame(this.nickField.posX - 36, this.nickField.posY - 5, Display2.screenWidth - (this.nickField.posX << 1) + 120 - 50, this.mode == 0 ? (this.passField.height << 2) + 14 : this.passField.height << 2);
        }
        // The help text goes at the top right, with x at the screen's right edge and anchor 24.
        Resources.getFont().drawText(Display2.graphics, LoginScreen.helpText, Display2.screenWidth - 2, 1, 24);
    }

    /**
     * Draws the logo, the field labels left of each field and the version footer above the bottom
     * row, then calls the base method last.
     */
    public final void paintLabels() {
        if (Display2.screenWidth >= 240) {
            if (Display2.screenHeight > 240) {
                drawLogo(Display2.graphics, Display2.centerX, this.scrollY, 17);
            } else {
                drawLogo(Display2.graphics, Display2.centerX, this.scrollY - 20, 17);
            }
            Fonts.labelFont.drawText(Display2.graphics, Strings.get("nick"), this.nickField.posX - 56, this.nickField.posY + 4, 20);
            Fonts.labelFont.drawText(Display2.graphics, Strings.get("pw"), this.passField.posX - 56, this.passField.posY + 4, 20);
            // The retype label appears only outside login mode; wide screens split it over two
            // lines, and narrow ones add a colon.
            if (this.mode == 1 || this.mode == 2) {
                Fonts.labelFont.drawText(Display2.graphics, Strings.get("reType"), this.retypeField.posX - 56, this.retypeField.posY, 20);
                Fonts.labelFont.drawText(Display2.graphics, Strings.get("pw"), this.retypeField.posX - 56, this.retypeField.posY + 14, 20);
            }
        } else {
            drawLogo(Display2.graphics, Display2.centerX, this.scrollY - 20, 17);
            Fonts.labelFont.drawText(Display2.graphics, Strings.get("nick1"), this.nickField.posX - 32, this.nickField.posY + 4, 20);
            Fonts.labelFont.drawText(Display2.graphics, Strings.get("pass1"), this.passField.posX - 32, this.passField.posY + 4, 20);
            if (this.mode == 1 || this.mode == 2) {
                Fonts.labelFont.drawText(Display2.graphics, new StringBuffer().append(Strings.get("sreType")).append(":").toString(), this.retypeField.posX - 35, this.retypeField.posY + 4, 20);
            }
        }
        // The footer is drawn above the bottom row: two small-font lines on the left and the
        // version right-aligned. On screens under 240 px tall it moves a few pixels down.
        if (LoginScreen.versionLabel != null) {
            Resources.getFont().drawText(Display2.graphics, LoginScreen.versionLabel, Display2.screenWidth - 1, Display2.screenHeight - Layout.rowHeight - Resources.smallFont.getHeight() - 1, 24);
            if (Display2.screenHeight >= 240) {
                Resources.getFont().drawText(Display2.graphics, LoginScreen.footerLine1, 1, Display2.screenHeight - Layout.rowHeight - 2 * Resources.smallFont.getHeight() - 1, 20);
                Resources.getFont().drawText(Display2.graphics, LoginScreen.footerLine2, 1, Display2.screenHeight - Layout.rowHeight - Resources.smallFont.getHeight() - 1, 20);
            } else {
                Resources.getFont().drawText(Display2.graphics, LoginScreen.footerLine1, 1, Display2.screenHeight - Layout.rowHeight - 2 * Resources.smallFont.getHeight() + 5, 20);
                Resources.getFont().drawText(Display2.graphics, LoginScreen.footerLine2, 1, Display2.screenHeight - Layout.rowHeight - Resources.smallFont.getHeight() + 1, 20);
            }
        }
        super.paintLabels();
    }

    /**
     * Always uses anchor 17, which in MIDP is TOP|HCENTER, so the logo is centred on x with its
     * top at y.
     */
    private static void drawLogo(final Graphics graphics, final int x, final int y, final int extra) {
        graphics.drawImage(Resources.logo, x, y, 17);
    }

    // moves the fields off screen so they slide back in
    private void layoutFields() {
        // The nickname, retype and check box go left of the screen by fieldX and the password
        // field right of it by the same amount, so they enter from opposite sides; the logo is
        // placed its own height above the top.
        this.nickField.posX = -this.fieldX;
        this.passField.posX = Display2.screenWidth + this.fieldX;
        this.retypeField.posX = -this.fieldX;
        this.staySignedCheck.posX = -this.fieldX;
        this.scrollY = -Resources.logo.getHeight();
    }

    /**
     * Ids 0 and 10 go back; the other handled ids match the buttons built in the constructor.
     */
    public final void invoke(final Object o1) {
        final MenuItem2 item = (MenuItem2) ((Object[]) o1)[0];
        switch (item.id) {
            case 0:
            case 10: {
                this.goBack();
                return;
            }
            case 1: {
                // The register button enters register mode and, once in it, submits the form.
                if (this.mode == 1) {
                    // Checks run in field order and stop at the first failure, focusing the field
                    // at fault before showing its message.
                    final String s = this.nickField.getText().toLowerCase().trim();
                    final String s2 = this.passField.getText();
                    final String s3 = this.retypeField.getText();
                    if (s.equals("")) {
                        this.nickField.requestFocus();
                        GameMenuScreen.showInfo(Strings.get("enterID"));
                        return;
                    }
                    if (s2.equals("")) {
                        this.passField.requestFocus();
                        GameMenuScreen.showInfo(Strings.get("enterPass"));
                        return;
                    }
                    if (!s2.equals(s3)) {
                        this.retypeField.requestFocus();
                        GameMenuScreen.showInfo(Strings.get("notPass"));
                        return;
                    }
                    // The register action is stored before the connection check, so it is set on
                    // both paths. When not connected, the connection is started with the
                    // ServerMessageHandler instance.
                    NetworkSender2.pendingAction = new RegisterAction(this);
                    if (!NetworkSender2.isConnected()) {
                        GameMenuScreen.showCancelableInfo(Strings.get("connecting"));
                        NetworkSender2.connect(ServerMessageHandler.getInstance());
                        return;
                    }
                    NetworkSender2.pendingAction.invoke(null);
                    return;
                } else {
                    // Entering register mode rebinds the right soft key to register and frees the
                    // third row for the retype field.
                    this.rightCommand = this.registerButton;
                    this.mode = 1;
                    this.retypeField.enabled = true;
                    this.staySignedCheck.enabled = false;
                    this.usernameNote.enabled = false;
                    this.layoutFields();
                    return;
                }
            }
            case 2: {
                // Mirrors case 1: in login mode it validates and logs in, otherwise it returns to
                // login mode.
                if (this.mode == 0) {
                    final String s = this.nickField.getText().toLowerCase().trim();
                    final String s2 = this.passField.getText();
                    if (s.equals("")) {
                        this.nickField.requestFocus();
                        GameMenuScreen.showInfo(Strings.get("requiredName"));
                        return;
                    }
                    if (s2.equals("")) {
                        this.passField.requestFocus();
                        GameMenuScreen.showInfo(Strings.get("requirePass"));
                        return;
                    }
                    login(s, s2, this.staySignedCheck.toggled);
                    return;
                } else {
                    // Restores the login layout: retype off, check box and note on, and the right
                    // soft key back to login.
                    this.mode = 0;
                    this.layout.disableChild(this.retypeField);
                    this.staySignedCheck.enabled = true;
                    this.usernameNote.enabled = true;
                    this.rightCommand = this.loginButton;
                    this.layoutFields();
                    return;
                }
            }
            case 3: {
                final Vector vector = new Vector();
                // The first menu entry switches to the other mode, so it offers register in login
                // mode and login otherwise.
                vector.addElement((this.mode == 0) ? this.registerButton : this.loginButton);
                vector.addElement(GameMenuScreen.tellFriendButton);
                vector.addElement(this.forgetButton);
                vector.addElement(GameMenuScreen.callHelpButton);
                vector.addElement(GameMenuScreen.clearDataButton);
                vector.addElement(GameMenuScreen.introButton);
                vector.addElement(GameMenuScreen.legalButton);
                vector.addElement(this.aboutButton);
                vector.addElement(this.exitButton);
                this.showMenu(vector, 0);
                return;
            }
            case 4: {
                // Opens the recovery form, whose OK button is id 5 and is handled below.
                this.showPanel(new OptionsForm("Nh\u1eadp t\u00ean c\u1ea7n l\u1ea5y l\u1ea1i m\u1eadt kh\u1ea9u:", this.okButton, GameMenuScreen.cancelButton, 0));
                return;
            }
            case 5: {
                // Assumes the active dialog is the recovery form opened by case 4.
                final OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
                // A non-empty name leads to a yes/no dialog using yesButton (id 6) and noButton
                // (id 7); a null or empty name shows a prompt instead.
                if ((LoginScreen.rePassword = form.titleBox.getText()) != null && LoginScreen.rePassword.length() != 0) {
                    Dialog.showDialog(Strings.get("phoneRePass"), this.yesButton, null, this.noButton, true);
                    return;
                }
                GameMenuScreen.showOkDialog(Strings.get("getUsername"), true);
                return;
            }
            case 6: {
                // Yes: a TaskAction for this screen becomes the pending action. It runs now if
                // connected; otherwise a cancel dialog shows the connecting text and connect is
                // called.
                GameMenuScreen.showWaitingDialog(true);
                NetworkSender2.pendingAction = new TaskAction(this);
                if (NetworkSender2.isConnected()) {
                    NetworkSender2.pendingAction.invoke(null);
                    return;
                }
                GameMenuScreen.showCancelDialog(Strings.get("connecting"), true);
                NetworkSender2.connect();
                return;
            }
            case 7: {
                // No: only shows an informational message.
                GameMenuScreen.showOkDialog(Strings.get("getRePass"), true);
                return;
            }
            case 8: {
                GameMenuScreen.showInfo(new StringBuffer().append("\n").append(Strings.get("program")).append(": ").append(GameMenuScreen.getAppName()).append('\n')
                        .append(Strings.get("version")).append(": ").append(GameMenuScreen.getAppVersion())
                        .append("\nB\u1ea3n quy\u1ec1n 2011 Sample Studio.\nGi\u1ea5y ph\u00e9p cung c\u1ea5p MXH s\u1ed1 35/GXN-TT\u0110T. C\u1ea5p ng\u00e0y 06/05/2011.")
                        .append("\n\n").toString());
                return;
            }
            case 9: {
                // Exit ends the game through destroyGame.
                GameMenuScreen.destroyGame();
                return;
            }
            default:
                return;
        }
    }

    public static void cinitclone() {
        // The version label is the app version with "beta" appended directly, with no space
        // between.
        LoginScreen.versionLabel = new StringBuffer().append(GameMenuScreen.getAppVersion()).append("beta").toString();
        LoginScreen.footerLine1 = "GP cung c\u1ea5p MXH";
        LoginScreen.footerLine2 = "s\u1ed1 35/GXN-TT\u0110T.";
    }

    /**
     * Releases the static strings. helpText is rebuilt by the next constructor, but the version
     * and footer come back only if cinitclone runs again.
     */
    public static void clears() {
        helpText = null;
        versionLabel = null;
        footerLine1 = null;
        footerLine2 = null;
        LoginScreen.username = null;
        LoginScreen.password = null;
        LoginScreen.rePassword = null;
    }
}

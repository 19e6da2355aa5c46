import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The account jobs, from the program's start against the stand-in, in the order a user meets them:
// the login screen's own checks, register, a wrong password, forgot password, log in (stay signed in) and
// the character, game ID, server switch, log out, the server-list update, a second account and exit.
// Tests run in name order on one MIDlet (one per JVM). Packets the stand-in never sends (35, 32, 33) go
// through the program's own dispatcher.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.startMidlet();
        Emulator.waitFor(LoginScreen.class);
    }

    // The text of the dialog on top (MessagePanel/OptionsForm keep their wrapped lines).
    static String dialogText() {
        Dialog d = BaseScreen.activeDialog;
        return d == null ? null : linesOf(d);
    }

    static String linesOf(Object widget) {
        for (Class c = widget.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("lines");
                f.setAccessible(true);
                String[] lines = (String[]) f.get(widget);
                StringBuffer sb = new StringBuffer();
                for (int i = 0; lines != null && i < lines.length; i++) {
                    sb.append(i > 0 ? " " : "").append(lines[i]);
                }
                return sb.toString().replaceAll(" +", " ").trim();
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return widget.getClass().getName();
    }

    static String waitDialog(String expected) {
        return Emulator.waitText(new Emulator.Probe() {
            public String read() {
                return dialogText();
            }
        }, expected);
    }

    static void waitDialogOf(final Class c) {
        Emulator.waitText(new Emulator.Probe() {
            public String read() {
                return c.isInstance(BaseScreen.activeDialog) ? "yes" : String.valueOf(BaseScreen.activeDialog);
            }
        }, "yes");
    }

    static LoginScreen login() {
        return (LoginScreen) Emulator.waitFor(LoginScreen.class);
    }

    // focus a field of the screen and type into its native text box
    static void typeInto(NameInputScreen field, String text) {
        field.requestFocus();
        Emulator.key(-5);
        Emulator.type(text);
        Emulator.waitFor(BaseScreen.class);
    }

    static void fill(String nick, String pass) {
        LoginScreen screen = login();
        typeInto(screen.nickField, nick);
        typeInto(screen.passField, pass);
    }

    static void closeDialog() {
        Emulator.key(-5);
        assertNull(dialogText(), BaseScreen.activeDialog);
    }

    @Test
    public void a_emptyNickOrPasswordIsRefusedByTheScreen() {
        LoginScreen screen = login();
        assertEquals("", screen.nickField.getText());
        Emulator.key(-7);
        assertEquals(Strings.get("requiredName"), dialogText());
        closeDialog();
        typeInto(screen.nickField, "somebody");
        Emulator.key(-7);
        assertEquals(Strings.get("requirePass"), dialogText());
        closeDialog();
        assertFalse(NetworkSender2.isConnected());
    }

    @Test
    public void b_registerFromTheMenuThenATakenNickShowsTheServersMessage() {
        LoginScreen screen = login();
        Emulator.key(-6);
        Emulator.choose(Strings.get("register"));
        fill("acctone", "pw1one");
        typeInto((NameInputScreen) field(screen, "retypeField"), "pw1one");
        Emulator.key(-7);
        waitDialog("th\u00e0nh c\u00f4ng t\u00e0i kho\u1ea3n acctone");
        closeDialog();
        Emulator.key(-7);
        waitDialog("\"acctone\" \u0111\u00e3 c\u00f3 ng\u01b0\u1eddi d\u00f9ng");
        closeDialog();
        // back to the login form
        Emulator.key(-6);
        Emulator.choose(Strings.get("login"));
        assertSame(field(screen, "loginButton"), screen.rightCommand);
    }

    @Test
    public void c_wrongPasswordShowsTheServersMessage() {
        LoginScreen screen = login();
        typeInto(screen.passField, "wrong");
        Emulator.key(-7);
        waitDialog("Sai t\u00ean \u0111\u0103ng nh\u1eadp ho\u1eb7c m\u1eadt kh\u1ea9u");
        closeDialog();
        assertSame(screen, Display2.getCurrentScreen());
    }

    @Test
    public void d_forgotPasswordSendsTheServersSmsWithTheTypedNick() {
        login();
        Emulator.key(-6);
        Emulator.choose(Strings.get("forgetPass"));
        assertTrue(BaseScreen.activeDialog instanceof OptionsForm);
        Emulator.key(-5);
        typeThenOk("acctone");
        assertEquals("acctone", LoginScreen.rePassword);
        waitDialog(Strings.get("phoneRePass"));
        Emulator.key(-6);
        // 73 [1] "MK ?" "8085": the SMS "MK acctone" to 8085 goes to the device
        Vector sent = smsSent();
        if (sent == null) {
            waitDialog(Strings.get("needMoney"));   // MicroEmulator's own SMS fails every send
        } else {
            waitDialog(Strings.get("passNew"));
            assertEquals("sms://8085|MK acctone", sent.lastElement());
        }
        closeDialog();
    }

    // What the SMS stand-in (stubs, /tmp/fix-requests/ACCT.md 4) was asked to send; null without it.
    static Vector smsSent() {
        try {
            return (Vector) Class.forName("org.microemu.cldc.sms.Connection").getField("sent").get(null);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void e_loginStaySignedInCreatesTheCharacterAndOpensTheWorld() throws Exception {
        LoginScreen screen = login();
        typeInto(screen.passField, "pw1one");
        MenuItem stay = (MenuItem) field(screen, "staySignedCheck");
        stay.requestFocus();
        Emulator.key(-5);
        assertTrue(stay.toggled);
        Emulator.key(-7);
        // 3, then 21/0: first login, choose a picture and a name; a too short name is asked again (21/2)
        waitDialogOf(CharacterSelectScreen.class);
        Emulator.key(-4);
        Emulator.key(-5);
        assertEquals(1, CharacterSelectScreen.slot);
        Emulator.key(-5);
        typeThenOk("ab");
        waitDialog("T\u00ean nh\u00e2n v\u1eadt ph\u1ea3i c\u00f3 t\u1eeb 3 \u0111\u1ebfn 16 k\u00fd t\u1ef1");
        Emulator.key(-5);
        typeThenOk("Acct One");
        Emulator.waitFor(GameScreen.class);
        assertEquals("Acct One", GameState.userName);
        // stay signed in: the account is kept for the next start
        assertEquals("acctone", Rect.loadString("nick"));
        assertEquals("pw1one", Rect.loadString("pass"));
    }

    // A packet as the server sends it, through the program's dispatcher.
    static void fromServer(int type, byte[] payload) {
        byte[] data = new byte[payload.length + 1];
        data[0] = (byte) type;
        System.arraycopy(payload, 0, data, 1, payload.length);
        ServerMessageHandler.getInstance().handlePacket(new Packet(data));
    }

    @Test
    public void f_gameIdBySmsSendsTheSmsIfFreeElseSaysItIsTaken() throws Exception {
        Emulator.waitFor(GameScreen.class);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeUTF("acctgame");
        out.writeBoolean(false);
        out.writeUTF("DK acctgame");
        out.writeUTF("8085");
        fromServer(35, bytes.toByteArray());
        assertEquals("acctgame " + Strings.get("gameIDAlreadyUsed"), dialogText());
        closeDialog();
        bytes.reset();
        out.writeUTF("acctgame");
        out.writeBoolean(true);
        out.writeUTF("DK acctgame");
        out.writeUTF("8085");
        try {
            fromServer(35, bytes.toByteArray());
            Vector sent = smsSent();
            if (sent == null) {
                waitDialog(Strings.get("cannotRegister"));   // MicroEmulator's own SMS fails every send
            } else {
                // sent ("registerSuccess"); the program tells the server (35), which credits nothing
                waitDialog("Ch\u01b0a nh\u1eadn \u0111\u01b0\u1ee3c thanh to\u00e1n");
                assertEquals("sms://8085|DK acctgame", sent.lastElement());
            }
            closeDialog();
        } finally {
            BaseScreen.show((Dialog) null);
        }
    }

    @Test
    public void g_serverSwitchReconnectsToTheNamedServerAndLogsInAgain() throws Exception {
        Emulator.waitFor(GameScreen.class);
        String key = NetworkSender2.sessionKey;
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeBoolean(true);
        out.writeInt(0);
        out.writeUTF("localhost");
        out.writeInt(NetworkSender2.port);
        fromServer(32, bytes.toByteArray());
        assertEquals("localhost", NetworkSender2.host);
        for (int i = 0; i < 100 && (key.equals(NetworkSender2.sessionKey) || !NetworkSender2.isConnected()); i++) {
            Emulator.pause(100);
        }
        assertTrue(NetworkSender2.isConnected());
        assertFalse("logged in again on the named server", key.equals(NetworkSender2.sessionKey));
        Emulator.waitFor(GameScreen.class);
        // 33 [false] host port: that area cannot be reached; back to the named server, logged in again
        key = NetworkSender2.sessionKey;
        bytes.reset();
        out.writeBoolean(false);
        out.writeUTF("127.0.0.1");
        out.writeInt(NetworkSender2.port);
        fromServer(33, bytes.toByteArray());
        for (int i = 0; i < 100 && (key.equals(NetworkSender2.sessionKey) || !NetworkSender2.isConnected()); i++) {
            Emulator.pause(100);
        }
        assertEquals("127.0.0.1", NetworkSender2.host);
        assertFalse("logged in again", key.equals(NetworkSender2.sessionKey));
        Emulator.waitFor(GameScreen.class);
        BaseScreen.show((Dialog) null);
    }

    @Test
    public void h_logOutReturnsToTheLoginScreenFilledWithTheKeptAccount() {
        Emulator.waitFor(GameScreen.class);
        Emulator.key(-6);
        Emulator.choose("\u0110\u0103ng xu\u1ea5t");
        LoginScreen screen = login();
        assertFalse(NetworkSender2.isConnected());
        assertEquals("acctone", screen.nickField.getText());
        assertEquals("pw1one", screen.passField.getText());
        assertTrue(((MenuItem) field(screen, "staySignedCheck")).toggled);
    }

    @Test
    public void i_failedConnectOffersTheServerListAndConnectsToItsFirstServer() throws Exception {
        login();
        // the game server stops; the list (same HTTP address) now names another one
        int httpPort = Emulator.server.httpPort;
        Emulator.server.stop();
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        int newPort = free.getLocalPort();
        free.close();
        Emulator.server = StandInServer.start(newPort, httpPort);
        Emulator.key(-7);
        waitDialog("K\u1ebft n\u1ed1i th\u1ea5t b\u1ea1i");
        Emulator.key(-6);
        // stored, then connected to entry 0, where the pending login runs (that server does not know acctone)
        waitDialog("Sai t\u00ean \u0111\u0103ng nh\u1eadp");
        assertEquals(newPort, NetworkSender2.port);
        assertTrue(NetworkSender2.isConnected());
        assertTrue(Rect.loadString("server_list").indexOf("127.0.0.1|" + newPort + "|") == 0);
        closeDialog();
    }

    @Test
    public void j_withoutStaySignedInTheAccountIsForgottenAndExitShowsTheTraffic() {
        LoginScreen screen = login();
        Emulator.key(-6);
        Emulator.choose(Strings.get("register"));
        fill("accttwo", "pw2two");
        typeInto((NameInputScreen) field(screen, "retypeField"), "pw2two");
        Emulator.key(-7);
        waitDialog("accttwo");
        closeDialog();
        Emulator.key(-6);
        Emulator.choose(Strings.get("login"));
        MenuItem stay = (MenuItem) field(screen, "staySignedCheck");
        stay.requestFocus();
        Emulator.key(-5);
        assertFalse(stay.toggled);
        Emulator.key(-7);
        waitDialogOf(CharacterSelectScreen.class);
        assertNull(Rect.loadString("nick"));
        assertNull(Rect.loadString("pass"));
        // exit from the character screen asks, showing the KB used
        int kb = NetworkSender2.instance.bytesSent + NetworkSender2.instance.messageCount >> 10;
        Emulator.key(-6);
        assertEquals(Strings.get("youUse") + kb + Strings.get("exitApp"), dialogText());
        Emulator.key(-6);
        assertFalse(Display2.running);
        assertNull(Display2.instance);
    }

    // Types into the open text box, then fire: a dialog's field holding text confirms the dialog.
    static void typeThenOk(String text) {
        Emulator.type(text);
        Emulator.waitFor(BaseScreen.class);
        Emulator.key(-5);
    }

    // The dialog's own OK (its center command), for an empty field: there fire opens the text box instead.
    static void pressDialogOk() {
        Dialog d = BaseScreen.activeDialog;
        d.fireCommand.fire(new Object[] {d.fireCommand, d});
        Emulator.pause(200);
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

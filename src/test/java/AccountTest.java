import static org.junit.Assert.*;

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
    /**
     * All tests share one MIDlet and one server. Each test starts where the previous one left the
     * program, so none can run alone.
     */
    @BeforeClass
    public static void start() throws Exception {
        Emulator.startMidlet();
        Emulator.waitFor(LoginScreen.class);
    }

    static LoginScreen login() {
        return (LoginScreen) Emulator.waitFor(LoginScreen.class);
    }

    /**
     * Key -5 closes the dialog; if one stays open, the failure message shows its text.
     */
    static void closeDialog() {
        Emulator.key(-5);
        assertNull(Emulator.dialogText(), BaseScreen.activeDialog);
    }

    @Test
    public void a_emptyNickOrPasswordIsRefusedByTheScreen() {
        LoginScreen screen = login();
        assertEquals("", screen.nickField.getText());
        // Both checks happen on the screen, and the test ends with no connection made.
        Emulator.key(-7);
        assertEquals(Strings.get("requiredName"), Emulator.dialogText());
        closeDialog();
        Emulator.typeInto(screen.nickField, "somebody");
        Emulator.key(-7);
        assertEquals(Strings.get("requirePass"), Emulator.dialogText());
        closeDialog();
        assertFalse(NetworkSender2.isConnected());
    }

    @Test
    public void b_registerFromTheMenuThenATakenNickShowsTheServersMessage() {
        LoginScreen screen = login();
        Emulator.register("acctone", "pw1one");
        closeDialog();
        // Sending the same nick again makes the server refuse it.
        Emulator.key(-7);
        Emulator.waitDialog("\"acctone\" \u0111\u00e3 c\u00f3 ng\u01b0\u1eddi d\u00f9ng");
        closeDialog();
        // back to the login form
        Emulator.key(-6);
        Emulator.choose(Strings.get("login"));
        assertSame(Emulator.field(screen, "loginButton"), screen.rightCommand);
    }

    @Test
    public void c_wrongPasswordShowsTheServersMessage() {
        LoginScreen screen = login();
        // The nick is whatever the earlier tests left in the field.
        Emulator.typeInto(screen.passField, "wrong");
        Emulator.key(-7);
        Emulator.waitDialog("Sai t\u00ean \u0111\u0103ng nh\u1eadp ho\u1eb7c m\u1eadt kh\u1ea9u");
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
        // The typed nick is kept in LoginScreen.rePassword for the SMS.
        typeThenOk("acctone");
        assertEquals("acctone", LoginScreen.rePassword);
        Emulator.waitDialog(Strings.get("phoneRePass"));
        Emulator.key(-6);
        // 73 [1] "MK ?" "8085": the SMS "MK acctone" to 8085 goes to the device
        Vector sent = smsSent();
        if (sent == null) {
            Emulator.waitDialog(Strings.get("needMoney"));   // MicroEmulator's own SMS fails every send
        } else {
            Emulator.waitDialog(Strings.get("passNew"));
            assertEquals("sms://8085|MK acctone", sent.lastElement());
        }
        closeDialog();
    }

    // What the SMS stand-in (stubs/org/microemu/cldc/sms) was asked to send; null without it.
    static Vector smsSent() {
        try {
            // Reflection keeps the test free of a compile-time dependency. Any failure, including
            // a missing class or field, gives null.
            return (Vector) Class.forName("org.microemu.cldc.sms.Connection").getField("sent").get(null);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void e_loginStaySignedInCreatesTheCharacterAndOpensTheWorld() throws Exception {
        LoginScreen screen = login();
        Emulator.typeInto(screen.passField, "pw1one");
        MenuItem stay = (MenuItem) Emulator.field(screen, "staySignedCheck");
        stay.requestFocus();
        // Fire on the focused box toggles it; later tests rely on it being on.
        Emulator.key(-5);
        assertTrue(stay.toggled);
        Emulator.key(-7);
        // 3, then 21/0: first login, choose a picture and a name; a too short name is asked again (21/2)
        Emulator.waitDialogOf(CharacterSelectScreen.class);
        // Key -4 moves to the second picture, slot 1.
        Emulator.key(-4);
        Emulator.key(-5);
        assertEquals(1, CharacterSelectScreen.slot);
        Emulator.key(-5);
        typeThenOk("ab");
        Emulator.waitDialog("T\u00ean nh\u00e2n v\u1eadt ph\u1ea3i c\u00f3 t\u1eeb 3 \u0111\u1ebfn 16 k\u00fd t\u1ef1");
        Emulator.key(-5);
        typeThenOk("Acct One");
        Emulator.waitFor(GameScreen.class);
        assertEquals("Acct One", GameState.userName);
        // stay signed in: the account is kept for the next start
        assertEquals("acctone", Rect.loadString("nick"));
        assertEquals("pw1one", Rect.loadString("pass"));
    }

    @Test
    public void f_gameIdBySmsSendsTheSmsIfFreeElseSaysItIsTaken() throws Exception {
        Emulator.waitFor(GameScreen.class);
        Emulator.fromServer(35, "acctgame", false, "DK acctgame", "8085");
        assertEquals("acctgame " + Strings.get("gameIDAlreadyUsed"), Emulator.dialogText());
        closeDialog();
        try {
            Emulator.fromServer(35, "acctgame", true, "DK acctgame", "8085");
            Vector sent = smsSent();
            if (sent == null) {
                Emulator.waitDialog(Strings.get("cannotRegister"));   // MicroEmulator's own SMS fails every send
            } else {
                // sent ("registerSuccess"); the program tells the server (35), which credits nothing
                Emulator.waitDialog("Ch\u01b0a nh\u1eadn \u0111\u01b0\u1ee3c thanh to\u00e1n");
                assertEquals("sms://8085|DK acctgame", sent.lastElement());
            }
            closeDialog();
        } finally {
            // Clears any dialog even when an assertion fails, so the next test starts without one.
            BaseScreen.show((Dialog) null);
        }
    }

    @Test
    public void g_serverSwitchReconnectsToTheNamedServerAndLogsInAgain() throws Exception {
        Emulator.waitFor(GameScreen.class);
        String key = NetworkSender2.sessionKey;
        Emulator.fromServer(32, true, 0, "localhost", NetworkSender2.port);
        assertEquals("localhost", NetworkSender2.host);
        // Waits up to 100 times 100 ms for a new session key on a live connection.
        for (int i = 0; i < 100 && (key.equals(NetworkSender2.sessionKey) || !NetworkSender2.isConnected()); i++) {
            Emulator.pause(100);
        }
        assertTrue(NetworkSender2.isConnected());
        assertFalse("logged in again on the named server", key.equals(NetworkSender2.sessionKey));
        Emulator.waitFor(GameScreen.class);
        // 33 [false] host port: that area cannot be reached; back to the named server, logged in again
        key = NetworkSender2.sessionKey;
        Emulator.fromServer(33, false, "127.0.0.1", NetworkSender2.port);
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
        assertTrue(((MenuItem) Emulator.field(screen, "staySignedCheck")).toggled);
    }

    @Test
    public void i_failedConnectOffersTheServerListAndConnectsToItsFirstServer() throws Exception {
        login();
        // the game server stops; the list (same HTTP address) now names another one
        int httpPort = Emulator.server.httpPort;
        Emulator.server.stop();
        // Binding port 0 and closing the socket yields a port that was just free, for the
        // restarted server. The HTTP port stays the same, so the list comes from the same address.
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        int newPort = free.getLocalPort();
        free.close();
        Emulator.server = StandInServer.start(newPort, httpPort);
        Emulator.key(-7);
        Emulator.waitDialog("K\u1ebft n\u1ed1i th\u1ea5t b\u1ea1i");
        // Key -6 takes the offered server list.
        Emulator.key(-6);
        // stored, then connected to entry 0, where the pending login runs (that server does not know acctone)
        Emulator.waitDialog("Sai t\u00ean \u0111\u0103ng nh\u1eadp");
        assertEquals(newPort, NetworkSender2.port);
        assertTrue(NetworkSender2.isConnected());
        assertTrue(Rect.loadString("server_list").indexOf("127.0.0.1|" + newPort + "|") == 0);
        closeDialog();
    }

    @Test
    public void j_withoutStaySignedInTheAccountIsForgottenAndExitShowsTheTraffic() {
        Emulator.register("accttwo", "pw2two");
        closeDialog();
        LoginScreen screen = login();
        Emulator.key(-6);
        Emulator.choose(Strings.get("login"));
        MenuItem stay = (MenuItem) Emulator.field(screen, "staySignedCheck");
        stay.requestFocus();
        // The box is still on from the kept account, so fire turns it off.
        Emulator.key(-5);
        assertFalse(stay.toggled);
        Emulator.key(-7);
        Emulator.waitDialogOf(CharacterSelectScreen.class);
        assertNull(Rect.loadString("nick"));
        assertNull(Rect.loadString("pass"));
        // exit from the character screen asks, showing the KB used
        int kb = NetworkSender2.instance.bytesSent + NetworkSender2.instance.messageCount >> 10;
        Emulator.key(-6);
        assertEquals(Strings.get("youUse") + kb + Strings.get("exitApp"), Emulator.dialogText());
        // This test must stay last, because confirming exit ends the MIDlet all tests share.
        Emulator.key(-6);
        assertFalse(Display2.running);
        assertNull(Display2.instance);
    }

    // Types into the open text box, then fire: a dialog's field holding text confirms the dialog.
    static void typeThenOk(String text) {
        Emulator.type(text);
        // Waits until the text box has closed back to a BaseScreen before confirming.
        Emulator.waitFor(BaseScreen.class);
        Emulator.key(-5);
    }
}

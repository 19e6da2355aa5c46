import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

// The help menu jobs from the program's start against the stand-in: hotline, tell a friend, intro and
// legal texts, clear data, notices and links, the camera without a camera, then (logged in) feedback and
// emoticons. What the program hands to the device (platformRequest: tel:, sms:, http:) is recorded.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HelpTest {
    static final Vector requests = new Vector();

    @BeforeClass
    public static void start() throws Exception {
        Emulator.startMidlet();
        Emulator.waitFor(LoginScreen.class);
        final MicroEmulator device = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(HelpTest.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        if (m.getName().equals("platformRequest")) {
                            requests.addElement(args[0]);
                        }
                        return m.invoke(device, args);
                    }
                }));
    }

    static String request(String prefix) {
        for (int i = 0; i < 200; i++) {
            for (int k = requests.size() - 1; k >= 0; k--) {
                String url = (String) requests.elementAt(k);
                if (url.startsWith(prefix)) {
                    requests.removeAllElements();
                    return url;
                }
            }
            Emulator.pause(50);
        }
        throw new AssertionError("no platformRequest " + prefix + "...; saw " + requests);
    }

    static void menu(String key) {
        Emulator.waitFor(LoginScreen.class);
        Emulator.menu(Strings.get(key));
    }

    static String screenText() {
        BaseScreen screen = Display2.getCurrentScreen();
        TextPanel text = (TextPanel) screen.layout.getChild(0);
        return Emulator.linesOf(text);
    }

    @Test
    public void a_callTheHotlineDialsTheServersNumberAndKeepsIt() throws Exception {
        menu("callHelp");
        assertEquals("tel:19001234", request("tel:"));
        assertEquals("19001234", Rect.loadPlainString("Hotline"));
        BaseScreen.show((Dialog) null);
        // 72/9 names another number; 72 [-1][2] names none: the kept one, else the JAD's
        Emulator.fromServer(72, (byte) 9, "0987654321");
        assertEquals("tel:0987654321", request("tel:"));
        Emulator.fromServer(72, (byte) -1, (byte) 2);
        assertEquals("tel:0987654321", request("tel:"));
        Rect.deleteStore("Hotline");
        java.lang.reflect.Field kept = GameMenuScreen.class.getDeclaredField("hotlineNumber");
        kept.setAccessible(true);
        kept.set(null, null);
        Emulator.fromServer(72, (byte) -1, (byte) 2);
        assertEquals("tel:" + Display2.instance.midlet.getAppProperty("Hotline"), request("tel:"));
    }

    @Test
    public void b_tellAFriendOpensTheSmsComposerWithTheServersText() {
        menu("tellFriend");
        assertEquals("sms:?body=Choi game MGO cung minh nhe: http://127.0.0.1:" + Emulator.server.httpPort + "/intro", request("sms:"));
    }

    // opens the text screen from the menu item, reads it, and closes it
    static String openText(String item, final String screenId) {
        menu(item);
        Emulator.waitText(new Emulator.Probe() {
            public String read() {
                return Display2.getCurrentScreen().screenId;
            }
        }, screenId);
        String text = screenText();
        Emulator.key(-7);
        return text;
    }

    @Test
    public void c_introAndLegalTextsComeFromTheServer() {
        assertEquals(StandInServer.INTRO.substring(0, 20), openText("Gioithieu", "INTRO").substring(0, 20));
        assertEquals(StandInServer.LEGAL.substring(0, 20), openText("legal", "LEGAL").substring(0, 20));
        // a long text: the first Down takes the focus, the next scrolls a line (not again at its release)
        GameMenuScreen.showTextScreen("LONG", "", new String(new char[80]).replace("\0", "dong chu dai "));
        Emulator.waitText(() -> Display2.getCurrentScreen().screenId, "LONG");
        Emulator.key(-2);
        Emulator.key(-2);
        assertEquals(Fonts.normal.getHeight(), ((TextPanel) Display2.getCurrentScreen().layout.getChild(0)).scrollYTarget);
        Emulator.key(-7);
    }

    @Test
    public void d_withoutTheServerTheBuiltInTextsShow() {
        String intro = NetworkSender2.secondaryHost, legal = NetworkSender2.primaryHost;
        NetworkSender2.secondaryHost = "http://127.0.0.1:1/intro";
        NetworkSender2.primaryHost = "http://127.0.0.1:1/legal";
        try {
            assertEquals(Strings.get("introText").substring(0, 20), openText("Gioithieu", "INTRO").substring(0, 20));
            assertEquals(Strings.get("legal_text").substring(0, 20), openText("legal", "LEGAL").substring(0, 20));
        } finally {
            NetworkSender2.secondaryHost = intro;
            NetworkSender2.primaryHost = legal;
        }
    }

    @Test
    public void e_clearDataKeepsOnlyNickAndPass() throws Exception {
        Rect.saveString("nick", "acct");
        Rect.saveString("pass", "pw");
        Rect.saveString("server_list", "127.0.0.1|1|x");
        Rect.saveString("Hotline", "123");
        menu("clearData");
        assertEquals(Strings.get("removeTemp"), Emulator.dialogText());
        assertEquals("[nick, pass]", stores());
        Emulator.key(-5);
        // the server's 76 does the same
        Rect.saveString("Hotline", "123");
        Emulator.fromServer(76);
        assertEquals("[nick, pass]", stores());
    }

    static String stores() {
        String[] names = RecordStore.listRecordStores();
        java.util.Arrays.sort(names);
        return java.util.Arrays.asList(names).toString();
    }

    @Test
    public void f_noticesAndLinksShowAndOpenTheUrl() throws Exception {
        Emulator.fromServer(45, (byte) 0, "Bảo trì lúc 22h");
        assertEquals("Bảo trì lúc 22h", Emulator.dialogText());
        Emulator.key(-5);
        Emulator.fromServer(45, (byte) 1, "Có quà mới");
        assertEquals("Có quà mới", BaseScreen.lastLabel.text);
        Emulator.fromServer(48, "Có bản mới", "http://127.0.0.1/mgo.jad");
        assertEquals("Có bản mới", Emulator.dialogText());
        Emulator.key(-6);
        assertEquals("http://127.0.0.1/mgo.jad", request("http:"));
        Emulator.fromServer(45, (byte) 2, "Tải trò chơi", "http://127.0.0.1/game.jad");
        Emulator.key(-6);
        assertEquals("http://127.0.0.1/game.jad", request("http:"));
        Emulator.fromServer(72, (byte) 3, "http://127.0.0.1/news");
        assertEquals(Strings.get("browserWeb"), Emulator.dialogText());
        Emulator.key(-5);
        assertEquals("http://127.0.0.1/news", request("http:"));
        BaseScreen.show((Dialog) null);
    }

    @Test
    public void g_withoutACameraTheProgramSaysSo() {
        GameMenuScreen.startCamera(null);
        assertEquals("Không thể dùng thiết bị này để chụp hình.", Emulator.dialogText());
        Emulator.key(-5);
    }

    @Test
    public void h_feedbackIsSentOnlyWhenTyped() {
        Emulator.signUp("helpuser", "help1");
        BaseScreen.show((Dialog) null);
        Emulator.menu(Strings.get("comment"));
        assertEquals(Strings.get("gopy"), Emulator.dialogText());
        int sent = NetworkSender2.instance.bytesSent;
        Emulator.pressOk();   // empty field: fire would open the text box, so the box's OK directly
        assertNull("an empty comment closes the box", BaseScreen.activeDialog);
        assertEquals("and sends nothing", sent, NetworkSender2.instance.bytesSent);
        Emulator.menu(Strings.get("comment"));
        Emulator.key(-5);
        AccountTest.typeThenOk("Trò chơi hay");
        assertEquals(Strings.get("thankComment"), Emulator.dialogText());
        assertTrue(NetworkSender2.instance.bytesSent > sent);
        Emulator.key(-5);
    }

    @Test
    public void i_anEmoticonIsInsertedIntoTheChatLine() {
        BaseScreen world = Emulator.waitFor(GameScreen.class);
        world.nameInput.setText("xin chào ");
        // the tables' menu item "emotion"
        GameMenuScreen.emotionButton.fire(new Object[] {GameMenuScreen.emotionButton, null});
        assertTrue(BaseScreen.activeDialog instanceof ItemPickerScreen);
        Emulator.key(-4);
        Emulator.key(-5);
        assertEquals("xin chào " + EmoticonFont.smileyCodes[1], world.nameInput.getText());
        assertNull(BaseScreen.activeDialog);
    }
}

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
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

    static void fromServer(int type, Object[] fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] instanceof String) {
                out.writeUTF((String) fields[i]);
            } else {
                out.writeByte(((Integer) fields[i]).intValue());
            }
        }
        AccountTest.fromServer(type, bytes.toByteArray());
    }

    static void menu(String key) {
        Emulator.waitFor(LoginScreen.class);
        Emulator.key(-6);
        Emulator.choose(Strings.get(key));
    }

    static String screenText() {
        BaseScreen screen = Display2.getCurrentScreen();
        TextPanel text = (TextPanel) screen.layout.getChild(0);
        return AccountTest.linesOf(text);
    }

    @Test
    public void a_callTheHotlineDialsTheServersNumberAndKeepsIt() throws Exception {
        menu("callHelp");
        assertEquals("tel:19001234", request("tel:"));
        assertEquals("19001234", Rect.loadPlainString("Hotline"));
        BaseScreen.show((Dialog) null);
        // 72/9 names another number; 72 [-1][2] names none: the kept one, else the JAD's
        fromServer(72, new Object[] {9, "0987654321"});
        assertEquals("tel:0987654321", request("tel:"));
        fromServer(72, new Object[] {-1, 2});
        assertEquals("tel:0987654321", request("tel:"));
        Rect.deleteStore("Hotline");
        java.lang.reflect.Field kept = GameMenuScreen.class.getDeclaredField("hotlineNumber");
        kept.setAccessible(true);
        kept.set(null, null);
        fromServer(72, new Object[] {-1, 2});
        assertEquals("tel:" + Display2.instance.midlet.getAppProperty("Hotline"), request("tel:"));
    }

    @Test
    public void b_tellAFriendOpensTheSmsComposerWithTheServersText() {
        menu("tellFriend");
        assertEquals("sms:?body=Choi game MGO cung minh nhe: http://127.0.0.1:" + Emulator.server.httpPort + "/intro", request("sms:"));
    }

    @Test
    public void c_introAndLegalTextsComeFromTheServer() {
        menu("Gioithieu");
        Emulator.waitText(new Emulator.Probe() {
            public String read() {
                return Display2.getCurrentScreen().screenId;
            }
        }, "INTRO");
        assertEquals(StandInServer.INTRO.substring(0, 20), screenText().substring(0, 20));
        Emulator.key(-7);
        menu("legal");
        Emulator.waitText(new Emulator.Probe() {
            public String read() {
                return Display2.getCurrentScreen().screenId;
            }
        }, "LEGAL");
        assertEquals(StandInServer.LEGAL.substring(0, 20), screenText().substring(0, 20));
        Emulator.key(-7);
    }

    @Test
    public void d_withoutTheServerTheBuiltInTextsShow() {
        String intro = NetworkSender2.secondaryHost, legal = NetworkSender2.primaryHost;
        NetworkSender2.secondaryHost = "http://127.0.0.1:1/intro";
        NetworkSender2.primaryHost = "http://127.0.0.1:1/legal";
        try {
            menu("Gioithieu");
            Emulator.waitText(new Emulator.Probe() {
                public String read() {
                    return Display2.getCurrentScreen().screenId;
                }
            }, "INTRO");
            assertEquals(Strings.get("introText").substring(0, 20), screenText().substring(0, 20));
            Emulator.key(-7);
            menu("legal");
            Emulator.waitText(new Emulator.Probe() {
                public String read() {
                    return Display2.getCurrentScreen().screenId;
                }
            }, "LEGAL");
            assertEquals(Strings.get("legal_text").substring(0, 20), screenText().substring(0, 20));
            Emulator.key(-7);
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
        assertEquals(Strings.get("removeTemp"), AccountTest.dialogText());
        assertEquals("[nick, pass]", stores());
        Emulator.key(-5);
        // the server's 76 does the same
        Rect.saveString("Hotline", "123");
        fromServer(76, new Object[0]);
        assertEquals("[nick, pass]", stores());
    }

    static String stores() {
        String[] names = RecordStore.listRecordStores();
        java.util.Arrays.sort(names);
        return java.util.Arrays.asList(names).toString();
    }

    @Test
    public void f_noticesAndLinksShowAndOpenTheUrl() throws Exception {
        fromServer(45, new Object[] {0, "Bảo trì lúc 22h"});
        assertEquals("Bảo trì lúc 22h", AccountTest.dialogText());
        Emulator.key(-5);
        fromServer(45, new Object[] {1, "Có quà mới"});
        assertEquals("Có quà mới", BaseScreen.lastLabel.text);
        fromServer(48, new Object[] {"Có bản mới", "http://127.0.0.1/mgo.jad"});
        assertEquals("Có bản mới", AccountTest.dialogText());
        Emulator.key(-6);
        assertEquals("http://127.0.0.1/mgo.jad", request("http:"));
        fromServer(45, new Object[] {2, "Tải trò chơi", "http://127.0.0.1/game.jad"});
        Emulator.key(-6);
        assertEquals("http://127.0.0.1/game.jad", request("http:"));
        fromServer(72, new Object[] {3, "http://127.0.0.1/news"});
        assertEquals(Strings.get("browserWeb"), AccountTest.dialogText());
        Emulator.key(-5);
        assertEquals("http://127.0.0.1/news", request("http:"));
        BaseScreen.show((Dialog) null);
    }

    @Test
    public void g_withoutACameraTheProgramSaysSo() {
        GameMenuScreen.startCamera(null);
        assertEquals("Không thể dùng thiết bị này để chụp hình.", AccountTest.dialogText());
        Emulator.key(-5);
    }

    // register, log in and make the character, as AccountTest does step by step
    static void enterWorld(String nick, String pass) {
        LoginScreen screen = AccountTest.login();
        menu("register");
        AccountTest.fill(nick, pass);
        AccountTest.typeInto((NameInputScreen) AccountTest.field(screen, "retypeField"), pass);
        Emulator.key(-7);
        AccountTest.waitDialog(nick);
        Emulator.key(-5);
        menu("login");
        Emulator.key(-7);
        AccountTest.waitDialogOf(CharacterSelectScreen.class);
        Emulator.key(-5);
        Emulator.key(-5);
        AccountTest.typeThenOk(nick);
        Emulator.waitFor(GameScreen.class);
        BaseScreen.show((Dialog) null);
    }

    @Test
    public void h_feedbackIsSentOnlyWhenTyped() {
        enterWorld("helpuser", "help1");
        Emulator.key(-6);
        Emulator.choose(Strings.get("comment"));
        assertEquals(Strings.get("gopy"), AccountTest.dialogText());
        int sent = NetworkSender2.instance.bytesSent;
        AccountTest.pressDialogOk();   // empty field: fire would open the text box, so the box's OK directly
        assertNull("an empty comment closes the box", BaseScreen.activeDialog);
        assertEquals("and sends nothing", sent, NetworkSender2.instance.bytesSent);
        Emulator.key(-6);
        Emulator.choose(Strings.get("comment"));
        Emulator.key(-5);
        AccountTest.typeThenOk("Trò chơi hay");
        assertEquals(Strings.get("thankComment"), AccountTest.dialogText());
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

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Issue 9, profile, wall, friends and messages: from the program's start, logged in through the
// login screen; a second player is a second client connection (SocketClient) of the built classes.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileTest {

    // ---- helpers shared with ShopBankTest

    // the text of the dialog on screen (MessagePanel keeps its wrapped lines)
    static String dialogText() {
        Dialog d = BaseScreen.activeDialog;
        if (!(d instanceof MessagePanel)) {
            return String.valueOf(d);
        }
        try {
            java.lang.reflect.Field f = MessagePanel.class.getDeclaredField("lines");
            f.setAccessible(true);
            String[] lines = (String[]) f.get(d);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < lines.length; i++) {
                sb.append(i > 0 ? " " : "").append(lines[i]);
            }
            return sb.toString().replaceAll(" +", " ");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // the form's OK: the fire key, once the focused field holds text
    static void confirm() {
        Emulator.key(-5);
    }

    // on an empty field the fire key opens the text box and no key gives the OK: the form's command itself
    static void fireOk() {
        Dialog form = BaseScreen.activeDialog;
        form.fireCommand.fire(new Object[] {form.fireCommand, form});
        Emulator.pause(200);
    }

    // waits for the popup menu holding that item
    static void waitMenu(String label) {
        Emulator.waitText(() -> {
            LayoutPanel menu = Display2.getCurrentScreen().overlay;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; menu != null && i < menu.getChildCount(); i++) {
                sb.append(menu.getChild(i).fireCommand.label).append('|');
            }
            return sb.toString();
        }, label);
    }

    // a packet of the second client: Integer -> int, Byte -> byte, String -> UTF
    static Packet packet(int type, Object[] fields) {
        Packet p = new Packet(type);
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] instanceof String) {
                p.writeString((String) fields[i]);
            } else if (fields[i] instanceof Byte) {
                p.writeByte2(((Byte) fields[i]).intValue());
            } else {
                p.writeInt2(((Integer) fields[i]).intValue());
            }
        }
        return p;
    }

    static Byte b(int v) {
        return new Byte((byte) v);
    }

    static Integer i(int v) {
        return new Integer(v);
    }

    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Dialog waitDialogOf(Class c) {
        Emulator.waitText(() -> String.valueOf(BaseScreen.activeDialog), c.getName() + "@");
        return BaseScreen.activeDialog;
    }

    // the user types into field i of the open form
    static void typeField(int i, String text) {
        typeInto((Widget) ((Object[]) field(BaseScreen.activeDialog, "itemBoxes"))[i], text);
    }

    static String waitDialog(String expected) {
        return Emulator.waitText(() -> dialogText(), expected);
    }

    // the user registers on the login screen, logs in and creates the character: ends on the world map
    static GameScreen signUp(String nick, String pass) {
        LoginScreen login = (LoginScreen) Emulator.waitFor(LoginScreen.class);
        Emulator.key(-6);
        Emulator.choose(Strings.get("register"));
        login.nickField.setText(nick);
        login.passField.setText(pass);
        ((NameInputScreen) field(login, "retypeField")).setText(pass);
        Emulator.key(-7);
        waitDialog("thành công");
        Emulator.key(-5);
        Emulator.key(-6);
        Emulator.choose(Strings.get("login"));
        Emulator.key(-7);
        waitDialogOf(CharacterSelectScreen.class);
        Emulator.key(-5);
        Emulator.key(-5);
        Emulator.type(nick);
        confirm();
        return (GameScreen) Emulator.waitFor(GameScreen.class);
    }

    // a second player: its own connection, registered, logged in, with a character
    static final class Player implements PacketHandler {
        final SocketClient client = new SocketClient();
        final Vector received = new Vector();
        int id;

        Player(String nick) throws Exception {
            client.callback = this;
            SocketClient.connect(client, NetworkSender2.host, NetworkSender2.port);
            Byte provider = b(NetworkSender2.providerId);
            send(packet(-36, new Object[] {provider, "1.0.0"}));
            send(packet(1, new Object[] {nick, "secret", provider}));
            next(25);
            send(packet(3, new Object[] {nick, "secret", "1.0.0", provider}));
            id = next(3).getInput().readInt();
            send(packet(21, new Object[] {nick, b(0)}));
            next(31);
        }

        void send(Packet p) {
            client.handle(p);
        }

        Packet next(int type) {
            for (int i = 0; i < 200; i++) {
                synchronized (received) {
                    while (received.size() > 0) {
                        Packet packet = (Packet) received.elementAt(0);
                        received.removeElementAt(0);
                        if (packet.id == type) {
                            return packet;
                        }
                    }
                }
                Emulator.pause(50);
            }
            throw new AssertionError("no packet " + type);
        }

        public void handlePacket(Packet packet) {
            synchronized (received) {
                received.addElement(packet);
            }
        }

        public void update() {
        }

        public void reset() {
        }

        public void disconnect() {
        }
    }

    static Player binh;

    // once for the class: the MIDlet starts, "anna" signs up through the login screen; "binh" is a second client
    static void start() throws Exception {
        if (binh == null) {
            Emulator.startMidlet();
            signUp("anna", "secret");
            binh = new Player("binh");
        }
        Display2.getCurrentScreen().closeMenu();
        backToWorld();
    }

    static void backToWorld() {
        for (int i = 0; i < 5 && !(Display2.getCurrentScreen() instanceof GameScreen && BaseScreen.activeDialog == null); i++) {
            if (BaseScreen.activeDialog != null) {
                BaseScreen.show((Dialog) null);
            } else {
                Display2.getCurrentScreen().goBack();
            }
            Emulator.pause(300);
        }
    }

    // field of the program by name (private members of the screens)
    static NameInputScreen box(Object screen, String name) {
        return (NameInputScreen) field(screen, name);
    }

    // the user moves to the field and types into its native text box
    static void typeInto(Widget w, String text) {
        w.requestFocus();
        Emulator.key(-5);
        Emulator.type(text);
    }

    @Test
    public void job1_viewProfileOfAnotherPlayerMineAndAMissingOne() throws Exception {
        start();
        // binh stands on anna's map: she chooses him (his world target), his profile opens (93/2/2)
        Sprite him = null;
        for (int i = 0; i < 100 && (him = (Sprite) GameState.sprites.get(new Integer(binh.id))) == null; i++) {
            Emulator.pause(50);
        }
        assertNotNull("binh appears on the map", him);
        him.target.fire(new Object[] {him.target, him});
        ProfileScreen p = (ProfileScreen) Emulator.waitFor(ProfileScreen.class);
        assertEquals("binh", box(p, "fullNameField").getText());
        assertEquals("---", box(p, "emailField").getText());
        assertEquals(ProfileScreen.viewSelf, ProfileScreen.viewOwn);
        backToWorld();

        // my own (the room list's "viewMyInfo" sends the same request with my id)
        NetworkSender2.sendEnterRoom(GameMenuScreen.gameCanvas.quantity);
        p = (ProfileScreen) Emulator.waitFor(ProfileScreen.class);
        assertEquals("anna", box(p, "fullNameField").getText());
        assertEquals(0, ProfileScreen.viewOwn);
        backToWorld();

        // a table menu asks by name: a missing player shows the server's message
        NetworkSender2.requestProfile("nobody");
        waitDialog("Không tìm thấy");
        backToWorld();
    }

    static ProfileScreen openMyProfile() {
        NetworkSender2.sendEnterRoom(GameMenuScreen.gameCanvas.quantity);
        return (ProfileScreen) Emulator.waitFor(ProfileScreen.class);
    }

    @Test
    public void job2_editMyProfileAndSaveIt() throws Exception {
        start();
        ProfileScreen p = openMyProfile();
        // gender from its menu, location from the list (93/4), phone and email typed
        ((Widget) field(p, "genderField")).requestFocus();
        Emulator.key(-5);
        Emulator.choose(Strings.get("nu"));
        ((Widget) field(p, "locationField")).requestFocus();
        Emulator.key(-5);
        waitMenu("Huế");
        Emulator.choose("Huế");
        typeInto(box(p, "phoneField"), "0912345678");
        typeInto(box(p, "emailField"), "anna@mail.vn");
        typeInto(box(p, "yearField"), "1990");
        Emulator.key(-6);
        Emulator.choose(Strings.get("close"));
        waitDialog("lưu thông tin");
        Emulator.key(-5);
        Emulator.waitFor(GameScreen.class);

        // saved on the server: the profile comes back with the new values
        p = openMyProfile();
        assertEquals("0912345678", box(p, "phoneField").getText());
        assertEquals("anna@mail.vn", box(p, "emailField").getText());
        assertEquals("1990", box(p, "yearField").getText());
        assertEquals(2, ProfileScreen.userInfo.gender);
        assertTrue(((MenuItem) field(p, "locationField")).text.indexOf("Huế") >= 0);
        backToWorld();
    }

    @Test
    public void job2_aBadEmailIsRefused() throws Exception {
        start();
        ProfileScreen p = openMyProfile();
        typeInto(box(p, "emailField"), "anna@mail");
        Emulator.key(-6);
        Emulator.choose(Strings.get("close"));
        waitDialog("Sai địa chỉ email");
        assertEquals("", box(p, "emailField").getText());
        backToWorld();
    }

    @Test
    public void emailRules() throws Exception {
        java.lang.reflect.Method m = ProfileScreen.class.getDeclaredMethod("isValidEmail", new Class[] {String.class});
        m.setAccessible(true);
        String[] good = {"anna@mail.vn", "a.b-c_d@x.y.com"};
        String[] bad = {"", "anna", "anna@", "@mail.vn", "anna@mail", "an na@mail.vn", "anna.@mail.vn", "anna@.mail.vn", "anna@mail..vn", "a@b@c.vn", "anna@mail.v", "anna@mail.abcdef", "an+na@mail.vn"};
        for (int i = 0; i < good.length; i++) {
            assertEquals(good[i], Boolean.TRUE, m.invoke(null, new Object[] {good[i]}));
        }
        for (int i = 0; i < bad.length; i++) {
            assertEquals(bad[i], Boolean.FALSE, m.invoke(null, new Object[] {bad[i]}));
        }
    }

    // the wall on screen, once it holds a post with that text (the user refreshes with "Cập nhật")
    static ListItem waitPost(final ProfileScreen w, final String text) {
        Object old = field(w, "threads");
        for (int i = 0; i < 20; i++) {
            Vector threads = (Vector) field(w, "threads");
            if (threads == old) {
                threads = null;
            }
            for (int k = 0; threads != null && k < threads.size(); k++) {
                if (((ListItem) threads.elementAt(k)).detail.equals(text)) {
                    return (ListItem) threads.elementAt(k);
                }
            }
            if (BaseScreen.activeDialog != null) {
                BaseScreen.show((Dialog) null);
            }
            if (i % 5 == 0) {
                Emulator.key(-6);
                Emulator.choose("Cập nhật");
            }
            Emulator.pause(300);
        }
        throw new AssertionError("no post " + text);
    }

    // the user moves to the post and opens its actions ("Thao tác")
    static void postActions(ProfileScreen w, ListItem post) {
        focusPost(w, post);
        Emulator.key(-5);
    }

    static void focusPost(ProfileScreen w, ListItem post) {
        LayoutPanel list = (LayoutPanel) ((LayoutPanel) field(w, "conversationLayout")).getChild(1);
        int k = ((Vector) field(w, "threads")).indexOf(post);
        ((SignToggleButton) list.getChild(k)).itemPanel.requestFocus();
    }

    @Test
    public void job3_wallPostLikeCommentDelete() throws Exception {
        start();
        int me = GameMenuScreen.gameCanvas.quantity;
        NetworkSender2.requestWall(me, 0);
        ProfileScreen w = (ProfileScreen) Emulator.waitFor(ProfileScreen.class);
        assertEquals(ProfileScreen.stateFriend, ProfileScreen.screenState);
        // post a status: type into "Bạn đang nghĩ gì?" and share
        typeInto(box(w, "messageBox"), "Hôm nay trời đẹp");
        Emulator.key(-7);
        ListItem post = waitPost(w, "Hôm nay trời đẹp");
        assertEquals("anna", post.name);

        // binh likes it (second client): anna sees who liked
        binh.send(packet(93, new Object[] {b(3), b(7), i(binh.id), i(post.rank)}));
        Emulator.pause(500);
        post = waitPost(w, "Hôm nay trời đẹp");
        assertEquals("one like", 1, post.year);
        postActions(w, post);
        Emulator.choose("Những người thích");
        Emulator.waitText(() -> String.valueOf(BaseScreen.activeDialog), "WhitePanel");
        BaseScreen.show((Dialog) null);

        // like, then the menu offers unlike
        postActions(w, post);
        Emulator.choose("Thích");
        post = waitPost(w, "Hôm nay trời đẹp");
        postActions(w, post);
        waitMenu("Không Thích");
        Emulator.choose("Không Thích");

        // comment and read the comments (+/-)
        post = waitPost(w, "Hôm nay trời đẹp");
        postActions(w, post);
        Emulator.choose("Bình luận");
        typeInto(((OptionsForm) BaseScreen.activeDialog).titleBox, "Đồng ý!");
        confirm();
        post = waitPost(w, "Hôm nay trời đẹp");
        assertEquals("one comment", 1, post.level);
        focusPost(w, post);
        Emulator.key(-7);
        final ListItem p0 = post;
        Emulator.waitText(() -> {
            Vector m = (Vector) field(Display2.getCurrentScreen(), "messages");
            return m == null || m.size() == 0 ? "" : ((ListItem) m.elementAt(0)).detail;
        }, "Đồng ý!");

        // delete my comment: move to it, its actions, "Xóa"
        LayoutPanel list = (LayoutPanel) ((LayoutPanel) field(w, "conversationLayout")).getChild(1);
        SignToggleButton view = (SignToggleButton) list.getChild(((Vector) field(w, "threads")).indexOf(post));
        view.expandPanel.getChild(0).requestFocus();
        Emulator.key(-5);
        Emulator.choose("Xóa");
        post = waitPost(w, "Hôm nay trời đẹp");
        assertEquals("comment deleted", 0, post.level);

        // delete my post
        post = waitPost(w, "Hôm nay trời đẹp");
        postActions(w, post);
        Emulator.choose("Xóa");
        Emulator.pause(500);
        assertEquals(0, ((Vector) field(w, "threads")).size());

        // page by page: binh writes 11 posts on my wall; 10 on the first page, the 11th on the next (">>>")
        for (int k = 0; k <= 10; k++) {
            binh.send(packet(93, new Object[] {b(3), b(5), i(me), "binh", "Bài " + k}));
        }
        Emulator.pause(500);
        waitPost(w, "Bài 10");
        assertEquals(10, ((Vector) field(w, "threads")).size());
        list = (LayoutPanel) ((LayoutPanel) field(w, "conversationLayout")).getChild(1);
        ((LayoutPanel) list.getChild(list.getChildCount() - 1)).getChild(1).requestFocus();
        Emulator.key(-5);
        Emulator.waitText(() -> {
            Vector t = (Vector) field(Display2.getCurrentScreen(), "threads");
            return t.size() + " " + ((ListItem) t.elementAt(0)).detail;
        }, "1 Bài 0");
        backToWorld();
    }

    // the friend list on screen holds these names
    static ProfileScreen waitFriends(final String names) {
        Emulator.waitText(() -> {
            BaseScreen s = Display2.getCurrentScreen();
            Vector v = s instanceof ProfileScreen ? (Vector) field(s, "friends") : null;
            StringBuffer sb = new StringBuffer("[");
            for (int k = 0; v != null && k < v.size(); k++) {
                sb.append(((ListItem) v.elementAt(k)).name).append(' ');
            }
            return sb.append(']').toString();
        }, names);
        return (ProfileScreen) Display2.getCurrentScreen();
    }

    static void focusFirstFriend(ProfileScreen f) {
        ((LayoutPanel) ((WhiteScreen) field(f, "friendListLayout")).getChild(0)).getChild(0).requestFocus();
    }

    @Test
    public void job4_friendsRequestAcceptListVisitRemoveAddRefuse() throws Exception {
        start();
        int me = GameMenuScreen.gameCanvas.quantity;
        // binh asks anna by name (121/6): she gets the request (121/13) and agrees
        Packet ask = packet(121, new Object[] {b(6), "anna", "Kết bạn nhé"});
        binh.send(ask);
        waitDialog("binh muốn kết bạn");
        Emulator.key(-6);

        // my friends (121/1): binh is there
        NetworkSender2.requestFriends(me, 0);
        ProfileScreen f = waitFriends("binh");
        assertEquals("Bạn bè", f.title);

        // visit him (59): his house, map 2
        focusFirstFriend(f);
        Emulator.key(-5);
        Emulator.waitText(() -> Display2.getCurrentScreen() instanceof GameScreen ? "map " + GameState.world.roomId : "", "map 2");

        // remove him from the menu ("Xóa bạn")
        NetworkSender2.requestFriends(me, 0);
        f = waitFriends("binh");
        focusFirstFriend(f);
        Emulator.key(-6);
        Emulator.choose("Xóa bạn");
        f = waitFriends("[]");

        // add him again by name with a message ("Thêm bạn"): an empty name sends nothing
        Emulator.key(-6);
        Emulator.choose("Thêm bạn");
        OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
        fireOk();
        assertSame("empty name refused", form, BaseScreen.activeDialog);
        typeField(0, "binh");
        typeField(1, "Chào bạn");
        confirm();
        DataInputStream in = nextFriendRequest(binh);
        assertEquals(me, in.readInt());
        assertEquals("anna", in.readUTF());
        assertEquals("Chào bạn", in.readUTF());

        // my sent requests list him; he refuses (121/7): the list is empty
        NetworkSender2.requestSentInvitations(0);
        f = waitFriends("binh");
        assertEquals("Đã gửi yêu cầu", f.title);
        binh.send(packet(121, new Object[] {b(7), i(me)}));
        Emulator.pause(500);
        NetworkSender2.requestSentInvitations(0);
        waitFriends("[]");

        // received requests: binh asks again; from my friend list's menu, "Lời mời", accept him there
        binh.send(ask);
        waitDialog("binh muốn kết bạn");
        BaseScreen.show((Dialog) null);
        NetworkSender2.requestFriends(me, 0);
        f = waitFriends("[]");
        Emulator.key(-6);
        Emulator.choose("Lời mời");
        f = waitFriends("binh");
        assertEquals("Đang chờ kết bạn", f.title);
        focusFirstFriend(f);
        Emulator.key(-5);
        waitFriends("[]");
        NetworkSender2.requestFriends(me, 0);
        waitFriends("binh");
        backToWorld();
    }

    static DataInputStream nextFriendRequest(Player p) throws Exception {
        for (int i = 0; i < 10; i++) {
            DataInputStream in = p.next(121).getInput();
            if (in.readByte() == 13) {
                in.readInt();
                return in;
            }
        }
        throw new AssertionError("no friend request");
    }

    @Test
    public void job5_messagesInboxReplyAndSend() throws Exception {
        start();
        // binh writes to anna (20): the inbox gets it, unread, and a notice shows
        binh.send(packet(20, new Object[] {b(0), "anna", "Tối nay chơi cờ không?"}));
        Emulator.waitText(() -> MenuScreen.friends.size() == 0 ? "" : ((MenuEntry) MenuScreen.friends.lastElement()).text, "chơi cờ");
        MenuEntry entry = (MenuEntry) MenuScreen.friends.lastElement();
        assertSame("unread icon", Resources.menuIcons[0], entry.getLargeImage());
        assertEquals("Bạn có tin nhắn mới", BaseScreen.lastLabel.text);

        // the inbox (as the tables' message item opens it): three tabs, read it, answer
        new MenuScreen().open(1, true);
        MenuScreen inbox = (MenuScreen) Emulator.waitFor(MenuScreen.class);
        assertEquals(3, inbox.tabs.tabBar.getChildCount());
        ((LayoutPanel) field(inbox, "friendList")).getChild(MenuScreen.friends.size() - 1).requestFocus();
        Emulator.key(-5);
        waitDialog("chơi cờ");
        assertSame("read icon", Resources.menuIcons[1], entry.getLargeImage());
        Emulator.key(-6);
        typeInto(((OptionsForm) BaseScreen.activeDialog).titleBox, "Có, 8 giờ nhé");
        confirm();
        DataInputStream in = binh.next(20).getInput();
        assertEquals(1, in.readByte());
        assertEquals(GameMenuScreen.gameCanvas.quantity, in.readInt());
        assertEquals("anna", in.readUTF());
        assertEquals("Có, 8 giờ nhé", in.readUTF());

        // a new private message to a player by name, from the inbox menu
        BaseScreen.show((Dialog) null);
        Emulator.key(-7);
        Emulator.choose(Strings.get("sendMessage"));
        typeField(0, "binh");
        typeField(1, "Nhớ mang bàn cờ");
        confirm();
        in = binh.next(20).getInput();
        in.readByte();
        in.readInt();
        in.readUTF();
        assertEquals("Nhớ mang bàn cờ", in.readUTF());
        backToWorld();
    }
}

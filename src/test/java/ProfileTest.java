import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Profile, wall, friends and messages: from the program's start, logged in through the
// login screen; a second player is a second client connection (SocketClient) of the built classes.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileTest {

    static Emulator.Client binh;

    // once a JVM: the MIDlet starts, "anna" signs up through the login screen; "binh" is a second client
    static void start() throws Exception {
        binh = Emulator.inWorldWith("anna", "binh");
    }

    // field of the program by name (private members of the screens)
    static NameInputScreen box(Object screen, String name) {
        return (NameInputScreen) Emulator.field(screen, name);
    }

    @Test
    public void a_viewProfileOfAnotherPlayerMineAndAMissingOne() throws Exception {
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
        Emulator.backToWorld();

        // my own, from a room list's menu
        p = openMyProfile();
        assertEquals("anna", box(p, "fullNameField").getText());
        assertEquals(0, ProfileScreen.viewOwn);
        Emulator.backToWorld();

        // a missing player shows the server's message: no UI asks a name the server lacks (tables ask seated players)
        NetworkSender2.requestProfile("nobody");
        Emulator.waitDialog("Không tìm thấy");
        Emulator.backToWorld();
    }

    // my profile: through a game zone's door, its room list's "Chức năng khác" > "Xem thông tin"
    static ProfileScreen openMyProfile() {
        if (!(Display2.getCurrentScreen() instanceof RoomListScreen)) {
            Emulator.enterZone(1);
        }
        Emulator.menu(Strings.get("otherFunction"), Strings.get("viewMyInfo"));
        return (ProfileScreen) Emulator.waitFor(ProfileScreen.class);
    }

    @Test
    public void b_editMyProfileAndSaveIt() throws Exception {
        start();
        ProfileScreen p = openMyProfile();
        // gender from its menu, location from the list (93/4), full name, phone and email typed
        ((Widget) Emulator.field(p, "genderField")).requestFocus();
        Emulator.key(-5);
        Emulator.choose(Strings.get("nu"));
        ((Widget) Emulator.field(p, "locationField")).requestFocus();
        Emulator.key(-5);
        Emulator.waitMenu("Huế");
        Emulator.choose("Huế");
        Emulator.typeInto(box(p, "nicknameField"), "Nguyễn Thị Anna");
        Emulator.typeInto(box(p, "phoneField"), "0912345678");
        Emulator.typeInto(box(p, "emailField"), "anna@mail.vn");
        Emulator.typeInto(box(p, "yearField"), "1990");
        Emulator.menu(Strings.get("close"));
        Emulator.waitDialog("lưu thông tin");
        Emulator.key(-5);
        Emulator.waitFor(RoomListScreen.class);
        Emulator.waitDialog("Đã lưu thông tin");
        Emulator.key(-5);

        // saved on the server: the profile comes back with the new values
        p = openMyProfile();
        assertEquals("Nguyễn Thị Anna", box(p, "nicknameField").getText());
        assertEquals("0912345678", box(p, "phoneField").getText());
        assertEquals("anna@mail.vn", box(p, "emailField").getText());
        assertEquals("1990", box(p, "yearField").getText());
        assertEquals(2, ProfileScreen.userInfo.gender);
        assertTrue(((MenuItem) Emulator.field(p, "locationField")).text.indexOf("Huế") >= 0);
        Emulator.backToWorld();
    }

    @Test
    public void b_aBadEmailIsRefused() throws Exception {
        start();
        ProfileScreen p = openMyProfile();
        Emulator.typeInto(box(p, "emailField"), "anna@mail");
        Emulator.menu(Strings.get("close"));
        Emulator.waitDialog("Sai địa chỉ email");
        assertEquals("", box(p, "emailField").getText());
        Emulator.backToWorld();
    }

    // the server's answer to a login from another connection: 3 in (which ends anna's session), 4 refused
    static int loginAnswer(String user, String pass) throws Exception {
        Emulator.Client c = new Emulator.Client();
        SocketClient.connect(c.socket, "127.0.0.1", Emulator.server.gamePort);
        c.send(-36, (byte) 0, "1.0.0");
        c.send(3, user, pass, "1.0.0", (byte) 0);
        return c.next(3, 4).id;
    }

    static void changePassword(String oldPass, String newPass, String retyped) {
        Emulator.menu(Strings.get("changepw"));
        Emulator.typeField(0, oldPass);
        Emulator.typeField(1, newPass);
        Emulator.typeField(2, retyped);
        Emulator.pressOk();
    }

    @Test
    public void b_changeMyPasswordOnlyWithTheOldOneAndRetypedAlike() throws Exception {
        start();
        openMyProfile();
        // a wrong old password is refused, a retype that differs too; the profile saved after them keeps the
        // old password
        String[][] refused = {{"sai", "moi123", "notPass"}, {"secret", "khac123", "typeWrongPass"}};
        for (int i = 0; i < refused.length; i++) {
            changePassword(refused[i][0], "moi123", refused[i][1]);
            Emulator.waitDialog(Strings.get(refused[i][2]));
            Emulator.key(-5);
            Emulator.waitDialogOf(OptionsForm.class);
            Emulator.key(-6);
            Emulator.waitText(() -> "" + BaseScreen.activeDialog, "null");
        }
        Emulator.menu(Strings.get("close"));
        Emulator.waitDialog("lưu thông tin");
        Emulator.key(-5);
        Emulator.waitDialog("Đã lưu thông tin");
        assertEquals(4, loginAnswer("anna", "moi123"));
        Emulator.backToWorld();
        // retyped alike: saved, the old password no longer logs in
        openMyProfile();
        changePassword("secret", "moi123", "moi123");
        Emulator.waitDialog("Đã lưu thông tin");
        assertEquals(4, loginAnswer("anna", "secret"));
        Emulator.backToWorld();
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

    static Object seenPage;

    // the wall on screen, once a page newer than the last one read holds a post with that text (the wall
    // follows the user's own post, like and comment; another's needs "Cập nhật")
    static ListItem waitPost(final ProfileScreen w, final String text) {
        for (int i = 0; i < 20; i++) {
            Vector threads = (Vector) Emulator.field(w, "threads");
            if (threads == seenPage) {
                threads = null;
            }
            for (int k = 0; threads != null && k < threads.size(); k++) {
                if (((ListItem) threads.elementAt(k)).detail.equals(text)) {
                    seenPage = threads;
                    return (ListItem) threads.elementAt(k);
                }
            }
            if (BaseScreen.activeDialog != null) {
                BaseScreen.show((Dialog) null);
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
        LayoutPanel list = (LayoutPanel) ((LayoutPanel) Emulator.field(w, "conversationLayout")).getChild(1);
        int k = ((Vector) Emulator.field(w, "threads")).indexOf(post);
        ((SignToggleButton) list.getChild(k)).itemPanel.requestFocus();
    }

    @Test
    public void c_wallPostLikeCommentDelete() throws Exception {
        start();
        int me = GameMenuScreen.gameCanvas.quantity;
        // binh writes on my wall first: my own post's id is then not its comment count
        binh.send(93, (byte) 3, (byte) 5, me, "binh", "Chào anna");
        // my wall, from my profile's menu
        openMyProfile();
        Emulator.menu("Tường");
        Emulator.waitText(() -> "state " + ProfileScreen.screenState, "state " + ProfileScreen.stateFriend);
        ProfileScreen w = (ProfileScreen) Emulator.waitFor(ProfileScreen.class);
        // post a status: type into "Bạn đang nghĩ gì?" and share
        Emulator.typeInto(box(w, "messageBox"), "Hôm nay trời đẹp");
        Emulator.key(-7);
        ListItem post = waitPost(w, "Hôm nay trời đẹp");
        assertEquals("anna", post.name);

        // binh likes it (second client): anna sees who liked
        binh.send(93, (byte) 3, (byte) 7, binh.id, post.rank);
        Emulator.pause(500);
        Emulator.menu("Cập nhật");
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
        Emulator.waitMenu("Không Thích");
        Emulator.choose("Không Thích");

        // comment and read the comments (+/-)
        post = waitPost(w, "Hôm nay trời đẹp");
        postActions(w, post);
        Emulator.choose("Bình luận");
        Emulator.typeInto(((OptionsForm) BaseScreen.activeDialog).titleBox, "Đồng ý!");
        Emulator.key(-5);
        post = waitPost(w, "Hôm nay trời đẹp");
        assertEquals("one comment", 1, post.level);
        focusPost(w, post);
        Emulator.key(-7);
        LayoutPanel list = (LayoutPanel) ((LayoutPanel) Emulator.field(w, "conversationLayout")).getChild(1);
        final SignToggleButton view = (SignToggleButton) list.getChild(((Vector) Emulator.field(w, "threads")).indexOf(post));
        Emulator.waitText(() -> view.expandPanel.getChildCount() == 0 ? "" : ((Marquee) view.expandPanel.getChild(0)).text, "anna: Đồng ý!");

        // delete my comment: move to it, its actions, "Xóa"
        view.expandPanel.getChild(0).requestFocus();
        Emulator.key(-5);
        Emulator.choose("Xóa");
        post = waitPost(w, "Hôm nay trời đẹp");
        assertEquals("comment deleted", 0, post.level);

        // delete my post
        postActions(w, post);
        Emulator.choose("Xóa");
        Emulator.pause(500);
        assertEquals(1, ((Vector) Emulator.field(w, "threads")).size());

        // page by page: binh writes 11 posts on my wall; 10 on the first page, the 11th on the next (">>>")
        for (int k = 0; k <= 10; k++) {
            binh.send(93, (byte) 3, (byte) 5, me, "binh", "Bài " + k);
        }
        Emulator.pause(500);
        Emulator.menu("Cập nhật");
        waitPost(w, "Bài 10");
        assertEquals(10, ((Vector) Emulator.field(w, "threads")).size());
        list = (LayoutPanel) ((LayoutPanel) Emulator.field(w, "conversationLayout")).getChild(1);
        ((LayoutPanel) list.getChild(list.getChildCount() - 1)).getChild(1).requestFocus();
        Emulator.key(-5);
        Emulator.waitText(() -> {
            Vector t = (Vector) Emulator.field(Display2.getCurrentScreen(), "threads");
            return t.size() + " " + ((ListItem) t.elementAt(0)).detail;
        }, "2 Bài 0");
        Emulator.backToWorld();
    }

    // the friend list on screen holds these names
    static ProfileScreen waitFriends(final String names) {
        Emulator.waitText(() -> {
            BaseScreen s = Display2.getCurrentScreen();
            Vector v = s instanceof ProfileScreen ? (Vector) Emulator.field(s, "friends") : null;
            StringBuffer sb = new StringBuffer("[");
            for (int k = 0; v != null && k < v.size(); k++) {
                sb.append(((ListItem) v.elementAt(k)).name).append(' ');
            }
            return sb.append(']').toString();
        }, names);
        return (ProfileScreen) Display2.getCurrentScreen();
    }

    static void focusFirstFriend(ProfileScreen f) {
        ((LayoutPanel) ((WhiteScreen) Emulator.field(f, "friendListLayout")).getChild(0)).getChild(0).requestFocus();
    }

    @Test
    public void d_friendsRequestAcceptListVisitRemoveAddRefuse() throws Exception {
        start();
        int me = GameMenuScreen.gameCanvas.quantity;
        // binh asks anna by name (121/6): she gets the request (121/13) and agrees
        binh.send(121, (byte) 6, "anna", "Kết bạn nhé");
        Emulator.waitDialog("binh muốn kết bạn");
        Emulator.key(-6);

        // my friends (121/1), from a room list's menu "Chức năng khác" > "Bạn bè": binh is there
        ProfileScreen f = openFriends("binh");
        assertEquals("Bạn bè", f.title);

        // remove him from the menu ("Xóa bạn")
        focusFirstFriend(f);
        Emulator.menu("Xóa bạn");
        f = waitFriends("[]");

        // add him again by name with a message ("Thêm bạn"): an empty name sends nothing
        Emulator.menu("Thêm bạn");
        OptionsForm form = (OptionsForm) BaseScreen.activeDialog;
        Emulator.pressOk();
        assertSame("empty name refused", form, BaseScreen.activeDialog);
        Emulator.typeField(0, "binh");
        Emulator.typeField(1, "Chào bạn");
        Emulator.key(-5);
        DataInputStream in = nextFriendRequest(binh);
        assertEquals(me, in.readInt());
        assertEquals("anna", in.readUTF());
        assertEquals("Chào bạn", in.readUTF());

        // my sent requests (my friend list's menu, "Đã gửi") list him; he refuses (121/7): the list is empty
        Emulator.menu("Đã gửi");
        f = waitFriends("binh");
        assertEquals("Đã gửi yêu cầu", f.title);
        binh.send(121, (byte) 7, me);
        Emulator.pause(500);
        Emulator.menu(Strings.get("close"));
        openFriends("[]");
        Emulator.menu("Đã gửi");
        waitFriends("[]");

        // received requests: binh asks again; from my friend list's menu, "Lời mời", accept him there
        binh.send(121, (byte) 6, "anna", "Kết bạn nhé");
        Emulator.waitDialog("binh muốn kết bạn");
        BaseScreen.show((Dialog) null);
        Emulator.menu(Strings.get("close"));
        f = openFriends("[]");
        Emulator.menu("Lời mời");
        f = waitFriends("binh");
        assertEquals("Đang chờ kết bạn", f.title);
        focusFirstFriend(f);
        Emulator.key(-5);
        waitFriends("[]");
        // closing the requests list goes back to my friends
        Emulator.menu(Strings.get("close"));
        f = waitFriends("binh");

        // visit him (59): his house, map 2
        focusFirstFriend(f);
        Emulator.key(-5);
        Emulator.waitText(() -> Display2.getCurrentScreen() instanceof GameScreen ? "map " + GameState.world.roomId : "", "map 2");
        // the house's door leads back to the hall (61 zone 0, then map 6)
        WorldTest.walkToDoor((GameScreen) Display2.getCurrentScreen(), "Sảnh");
        Emulator.key(-5);
        Emulator.waitText(() -> Display2.getCurrentScreen() instanceof GameScreen ? "map " + GameState.world.roomId : "", "map 6");
        Emulator.waitText(() -> "" + GameState.sprites.get(new Integer(binh.id)), "Sprite@");   // in the area left
    }

    // my friend list: through a game zone's door, its room list's "Chức năng khác" > "Bạn bè"
    static ProfileScreen openFriends(String names) {
        if (!(Display2.getCurrentScreen() instanceof RoomListScreen)) {
            Emulator.enterZone(1);
        }
        Emulator.menu(Strings.get("otherFunction"), Strings.get("friendlist"));
        return waitFriends(names);
    }

    static DataInputStream nextFriendRequest(Emulator.Client p) throws Exception {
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
    public void e_messagesInboxReplyAndSend() throws Exception {
        start();
        // binh writes to anna (20): the inbox gets it, unread, and a notice shows
        binh.send(20, (byte) 0, "anna", "Tối nay chơi cờ không?");
        Emulator.waitText(() -> MenuScreen.friends.size() == 0 ? "" : ((MenuEntry) MenuScreen.friends.lastElement()).text, "chơi cờ");
        MenuEntry entry = (MenuEntry) MenuScreen.friends.lastElement();
        assertSame("unread icon", Resources.menuIcons[0], entry.getLargeImage());
        assertEquals("Bạn có tin nhắn mới", BaseScreen.lastLabel.text);

        // the inbox from the world's menu ("Tin nhắn"): three tabs, read it, answer
        Emulator.menu(Strings.get("message"));
        MenuScreen inbox = (MenuScreen) Emulator.waitFor(MenuScreen.class);
        assertEquals(3, inbox.tabs.tabBar.getChildCount());
        ((LayoutPanel) Emulator.field(inbox, "friendList")).getChild(MenuScreen.friends.size() - 1).requestFocus();
        Emulator.key(-5);
        Emulator.waitDialog("chơi cờ");
        assertSame("read icon", Resources.menuIcons[1], entry.getLargeImage());
        Emulator.key(-6);
        Emulator.typeInto(((OptionsForm) BaseScreen.activeDialog).titleBox, "Có, 8 giờ nhé");
        Emulator.key(-5);
        DataInputStream in = binh.next(20).getInput();
        assertEquals(1, in.readByte());
        assertEquals(GameMenuScreen.gameCanvas.quantity, in.readInt());
        assertEquals("anna", in.readUTF());
        assertEquals("Có, 8 giờ nhé", in.readUTF());

        // a new private message to a player by name, from the inbox menu
        BaseScreen.show((Dialog) null);
        Emulator.key(-7);
        Emulator.choose(Strings.get("sendMessage"));
        Emulator.typeField(0, "binh");
        Emulator.typeField(1, "Nhớ mang bàn cờ");
        Emulator.key(-5);
        in = binh.next(20).getInput();
        in.readByte();
        in.readInt();
        in.readUTF();
        assertEquals("Nhớ mang bàn cờ", in.readUTF());
        Emulator.backToWorld();
    }
}

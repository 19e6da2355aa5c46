import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

// The network hub: the one connection to the game server, its state, and one
// sender for every request the client makes.
//
// Settings come from the JAD (midlet.getAppProperty), nothing is fixed here:
//   Server-Host      game server host (stand-in: 127.0.0.1)
//   Server-Port      game server TCP port
//   Server-List-URL  http URL of the server list (lines "host|port|label")
//   Intro-URL        http URL of the intro text ("Giới thiệu")
//   Legal-URL        http URL of the legal text
//   Sms-Suffix       text appended after the nick in charge-SMS syntax (may be absent)
//   ProviderId       read by GameMenuScreen into providerId
//   MIDlet-Version   sent in the hello and with login
//
// Request ids (client -> server); a reply uses the same id.
public final class NetworkSender2 {
    // session and world
    public static final int HELLO = -36;            // b providerId, U version
    public static final int REGISTER = 1;           // U user, U pass, b providerId
    public static final int LOGIN = 3;              // U user, U pass, U version, b providerId
    public static final int WORLD_CHAT = 9;         // U text
    public static final int MAIL = 20;              // [0] U name, U text | [1] i userId, U text
    public static final int CREATE_CHARACTER = 21;  // U name, b slot
    public static final int MOVE_TO_AREA = 24;      // i map, i area, i x, i y (sendCommand)
    public static final int PATH = 27;              // i map, i sprite, b dir, i n, n*i
    public static final int PLACE_ITEM = 28;        // U item, i y, i x, z put
    public static final int SMS_SENT = 35;          // U text, U number
    public static final int RETURN_TO_WORLD = 56;   // i map, i x, i y
    public static final int VISIT_HOUSE = 59;       // i userId, i zone (sendRequest)
    public static final int CHANGE_ZONE = 61;       // i zone
    public static final int ROOM_LIST = 6;          // -
    public static final int TABLE_LIST = 7;         // i room
    public static final int SUPPORT = 72;           // b kind
    public static final int PASSWORD_SMS = 73;      // b kind, U username
    public static final int FEEDBACK = 74;          // b kind, U text
    public static final int EXCHANGE = 79;          // i sub, i amount (sendRequest)
    // tables: type 40, then a sub byte, then i room, i table, ...
    public static final int TABLE = 40;
    /**
     * Sub ids are read only after type 40, so overlaps with top-level ids, such as 9 and
     * WORLD_CHAT, do not clash.
     */
    public static final int TABLE_JOIN = 8;         // U pass
    public static final int TABLE_CHAT = 9;         // U text
    public static final int TABLE_AUTO_JOIN = 10;   // (no room/table)
    public static final int TABLE_KICK = 11;        // i userId
    public static final int TABLE_LEAVE = 14;
    public static final int TABLE_READY = 16;       // z ready
    public static final int TABLE_PASSWORD = 17;    // U pass
    public static final int TABLE_BET = 19;         // i amount
    public static final int TABLE_START = 20;
    // social
    public static final int PROFILE = 93;           // b category, b action, ...
    public static final int FRIENDS = 121;          // b sub, ...
    // shop, bank
    public static final int WARDROBE = 41;          // [1] | [2] i n, n*U
    public static final int TRANSFER = 42;          // U nick, i amount
    public static final int BANK = 44;              // [0] | [1] U title, U a, U b
    public static final int SHOP = 46;              // [1] b cat, i offset, i count | [2] U item, b currency

    /**
     * Created by cinitclone and nulled by clears; senders use it with no null check, so after
     * clears only isConnected and close are usable.
     */
    public static SocketClient instance;
    public static String host;
    public static int port;
    public static String defaultHost;
    public static int defaultPort;
    public static boolean switchingServer;
    public static Callback connectListener;
    public static Callback pendingAction;
    public static String sessionKey;
    public static byte providerId;
    public static String serverUrl;
    public static String primaryHost;   // URL of the legal text
    public static String secondaryHost; // URL of the intro text
    public static Vector serverList;
    public static String syntaxCode;

    static {
        Static.regClass(47);
        cinitclone();
    }

    public static void cinitclone() {
        // serverUrl, primaryHost, secondaryHost and providerId are not reset here; init and
        // GameMenuScreen set them.
        instance = new SocketClient();
        serverList = new Vector();
        syntaxCode = "";
        host = null;
        port = 0;
        defaultHost = null;
        defaultPort = 0;
        switchingServer = false;
        connectListener = null;
        pendingAction = null;
        sessionKey = null;
    }

    public static void clears() {
        instance = null;
        host = null;
        defaultHost = null;
        connectListener = null;
        pendingAction = null;
        sessionKey = null;
        serverUrl = null;
        primaryHost = null;
        secondaryHost = null;
        serverList = null;
        syntaxCode = null;
    }

    private static String property(String name) {
        return Display2.instance.midlet.getAppProperty(name);
    }

    private static String version() {
        String v = property("MIDlet-Version");
        return v == null ? "" : v;
    }

    // reads the settings from the JAD
    public static void init() {
        // A missing Server-Host leaves host null.
        defaultHost = property("Server-Host");
        try {
            // A missing key throws on trim and a malformed one throws on parse; both leave the
            // port at 0.
            defaultPort = Integer.parseInt(property("Server-Port").trim());
        } catch (Exception e) {
            defaultPort = 0;
        }
        serverUrl = property("Server-List-URL");
        primaryHost = property("Legal-URL");
        secondaryHost = property("Intro-URL");
        String suffix = property("Sms-Suffix");
        syntaxCode = suffix == null ? "" : suffix;
        // defaultHost and defaultPort keep the JAD values even when host or port change later.
        host = defaultHost;
        port = defaultPort;
    }

    public static boolean isConnected() {
        return instance != null && instance.connected;
    }

    public static void connect() {
        connect(ServerMessageHandler.getInstance());
    }

    public static void connect(PacketHandler handler) {
        // The handler is set before the thread starts, so it is in place for the first reply;
        // connect returns before the socket is up.
        instance.callback = handler;
        new Thread(new LoginTask(instance, host, port)).start();
    }

    public static void close() {
        if (instance != null) {
            instance.close();
        }
    }

    // the connection is up: say hello, then run the action that waited for it
    public static void stop() {
        Packet packet = new Packet(HELLO);
        packet.writeByte2(providerId);
        packet.writeString(version());
        // The hello is handed over before the waiting action runs, so it comes ahead of anything
        // that action sends.
        instance.handle(packet);
        if (pendingAction != null) {
            // Cleared before invoking, so an action that sets a new pendingAction keeps it instead
            // of having it wiped.
            Callback action = pendingAction;
            pendingAction = null;
            action.invoke(null);
        }
    }

    // the server confirmed a server change: log in again there
    public static void disconnect() {
        // Nothing is sent unless both remembered credentials are present.
        if (LoginScreen.username != null && LoginScreen.password != null) {
            login(LoginScreen.username, LoginScreen.password, version());
        }
    }

    // fetch the server list (HTTP) on its own thread
    public static void request(Callback onSuccess, Callback onError) {
        // Returns at once; the result arrives through the callbacks.
        new Thread(new ServerListFetcher(onSuccess, onError)).start();
    }

    // one server a line: host|port|label
    public static void parseServerList(String body) {
        // Always replaced, so a null body leaves an empty list rather than the old one.
        serverList = new Vector();
        if (body == null) {
            return;
        }
        int start = 0;
        // "h1|80|Main\nh2|81\n|90" gives (h1, 80, "Main") and (h2, 81, ""); the line with an empty
        // host is skipped.
        while (start < body.length()) {
            int end = body.indexOf('\n', start);
            if (end < 0) {
                end = body.length();
            }
            // trim also strips the \r of CRLF line ends.
            String line = body.substring(start, end).trim();
            start = end + 1;
            int a = line.indexOf('|');
            if (a <= 0) {
                // Lines without '|' or with an empty host are skipped; a non-numeric port drops
                // the line in the catch below.
                continue;
            }
            int b = line.indexOf('|', a + 1);
            try {
                int p = Integer.parseInt(line.substring(a + 1, b < 0 ? line.length() : b).trim());
                // The label is everything after the second '|', including any further '|'.
                serverList.addElement(new ServerInfo(line.substring(0, a).trim(), p, b < 0 ? "" : line.substring(b + 1)));
            } catch (NumberFormatException e) {
            }
        }
    }

    // blocking HTTP GET of a text; the caller runs on its own thread
    public static void connect(String url, Callback onSuccess, Callback onError) {
        HttpConnection connection = null;
        InputStream stream = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod("GET");
            // Any status other than 200, redirects included, goes to onError.
            if (connection.getResponseCode() != 200) {
                throw new Exception();
            }
            stream = connection.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int n;
            // Reads until end of stream; read on a 512-byte buffer never returns 0, so the loop
            // cannot spin.
            while ((n = stream.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            String text = new String(body.toByteArray(), "UTF-8");
            stream.close();
            // Nulled after closing, so the catch does not close them a second time.
            stream = null;
            connection.close();
            connection = null;
            if (onSuccess != null) {
                // An exception thrown by onSuccess lands in the catch below, so onError runs as
                // well.
                onSuccess.invoke(text);
            }
        } catch (Exception e) {
            try {
                if (stream != null) {
                    stream.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception ignored) {
            }
            if (onError != null) {
                onError.invoke(null);
            }
        }
    }

    // send an SMS on its own thread; url is "sms://number"
    public static void sendRequest(String text, String url, Callback onSent, Callback onFailed) {
        // Returns at once; the outcome arrives through onSent or onFailed.
        new Thread(new SmsSender(url, text, onSent, onFailed)).start();
    }

    private static void send(Packet packet) {
        instance.handle(packet);
    }

    private static Packet table(int sub, int room, int table) {
        // Every table request starts with type 40, a sub byte, the room int and the table int.
        Packet packet = new Packet(TABLE);
        packet.writeByte2(sub);
        packet.writeInt2(room);
        packet.writeInt2(table);
        return packet;
    }

    private static Packet profile(int category, int action) {
        Packet packet = new Packet(PROFILE);
        packet.writeByte2(category);
        packet.writeByte2(action);
        return packet;
    }

    private static Packet friends(int sub) {
        Packet packet = new Packet(FRIENDS);
        packet.writeByte2(sub);
        return packet;
    }

    // ---- login and account

    public static void login(String user, String pass, String version) {
        Packet packet = new Packet(LOGIN);
        packet.writeString(user);
        packet.writeString(pass);
        packet.writeString(version);
        packet.writeByte2(providerId);
        send(packet);
    }

    public static void register(String user, String pass) {
        Packet packet = new Packet(REGISTER);
        packet.writeString(user);
        packet.writeString(pass);
        packet.writeByte2(providerId);
        send(packet);
    }

    // password by SMS for the name typed in the "forgot password" box
    public static void send(int kind) {
        Packet packet = new Packet(PASSWORD_SMS);
        packet.writeByte2(kind);
        // The name comes from LoginScreen.rePassword, not from a parameter.
        packet.writeString(LoginScreen.rePassword);
        send(packet);
    }

    // 1 tell a friend, 2 call help
    public static void setNetworkState(int kind) {
        Packet packet = new Packet(SUPPORT);
        packet.writeByte2(kind);
        send(packet);
    }

    public static void sendName(String name, int slot) {
        Packet packet = new Packet(CREATE_CHARACTER);
        packet.writeString(name);
        packet.writeByte2(slot);
        send(packet);
    }

    // an SMS (registration or charge) has been sent
    public static void sendMoney(String text, String number) {
        Packet packet = new Packet(SMS_SENT);
        packet.writeString(text);
        packet.writeString(number);
        send(packet);
    }

    // ---- world map

    public static void sendMessage(String text) {
        Packet packet = new Packet(WORLD_CHAT);
        packet.writeString(text);
        send(packet);
    }

    public static void sendPath(int map, int spriteId, int dir, int[] xy) {
        Packet packet = new Packet(PATH);
        packet.writeInt2(map);
        packet.writeInt2(spriteId);
        packet.writeByte2(dir);
        // Writes xy.length, the number of ints, then each int in order.
        packet.writeInt2(xy.length);
        for (int i = 0; i < xy.length; i++) {
            packet.writeInt2(xy[i]);
        }
        send(packet);
    }

    public static void sendMove(String item, int y, int x, boolean put) {
        Packet packet = new Packet(PLACE_ITEM);
        packet.writeString(item);
        packet.writeInt2(y);
        packet.writeInt2(x);
        packet.writeBoolean2(put);
        send(packet);
    }

    // a request made of ints only, e.g. 24 {map, area, x, y}
    public static void sendCommand(int type, int[] values) {
        // type can be any request id; only ints follow, with no sub byte.
        Packet packet = new Packet(type);
        for (int i = 0; i < values.length; i++) {
            packet.writeInt2(values[i]);
        }
        send(packet);
    }

    // a request of two ints, e.g. 59 (userId, zone), 79 (sub, amount)
    public static void sendRequest(int type, int a, int b) {
        Packet packet = new Packet(type);
        packet.writeInt2(a);
        packet.writeInt2(b);
        send(packet);
    }

    // back to world map "map" at (x, y); answered by 56
    public static void prepareScreen(int map, int x, int y) {
        Packet packet = new Packet(RETURN_TO_WORLD);
        packet.writeInt2(map);
        packet.writeInt2(x);
        packet.writeInt2(y);
        send(packet);
    }

    // 0 = leave the game zone, back to the world
    public static void sendRoomCommand(int zone) {
        Packet packet = new Packet(CHANGE_ZONE);
        packet.writeInt2(zone);
        send(packet);
    }

    // ---- lobby and tables

    public static void requestRoomList() {
        send(new Packet(ROOM_LIST));
    }

    public static void requestBoardList(int room) {
        Packet packet = new Packet(TABLE_LIST);
        packet.writeInt2(room);
        send(packet);
    }

    public static void joinBoard(int room, int table, String pass) {
        Packet packet = table(TABLE_JOIN, room, table);
        packet.writeString(pass);
        send(packet);
    }

    public static void requestAutoJoin() {
        Packet packet = new Packet(TABLE);
        // Auto join carries no room or table, so it does not use table().
        packet.writeByte2(TABLE_AUTO_JOIN);
        send(packet);
    }

    public static void leaveBoard(int room, int table) {
        send(table(TABLE_LEAVE, room, table));
    }

    public static void sendReady(int room, int table, boolean ready) {
        Packet packet = table(TABLE_READY, room, table);
        packet.writeBoolean2(ready);
        send(packet);
    }

    public static void sendStart(int room, int table) {
        send(table(TABLE_START, room, table));
    }

    public static void setBet(int room, int table, int amount) {
        Packet packet = table(TABLE_BET, room, table);
        packet.writeInt2(amount);
        send(packet);
    }

    public static void setPassword(int room, int table, String pass) {
        Packet packet = table(TABLE_PASSWORD, room, table);
        packet.writeString(pass);
        send(packet);
    }

    public static void sendChat(int room, int table, String text) {
        Packet packet = table(TABLE_CHAT, room, table);
        packet.writeString(text);
        send(packet);
    }

    public static void kickPlayer(int room, int table, int userId) {
        Packet packet = table(TABLE_KICK, room, table);
        packet.writeInt2(userId);
        send(packet);
    }

    // ---- profile and wall (93)

    public static void sendEnterRoom(int userId) {
        Packet packet = profile(2, 1);
        packet.writeInt2(userId);
        send(packet);
    }

    public static void requestProfile(String name) {
        Packet packet = profile(2, 2);
        packet.writeString(name);
        send(packet);
    }

    // the fields of 93/2/2, in its order
    public static void saveProfile(PlayerProfile info) {
        Packet packet = profile(2, 3);
        packet.writeInt2(info.slot);
        packet.writeInt2(info.rank);
        // Nulls go out as empty strings, so all twelve fields are always written in this order.
        packet.writeString(info.displayName == null ? "" : info.displayName);
        packet.writeString(info.password == null ? "" : info.password);
        packet.writeString(info.tag == null ? "" : info.tag);
        packet.writeByte2(info.gender);
        packet.writeShort2(info.birthYear);
        packet.writeString(info.phone == null ? "" : info.phone);
        packet.writeString(info.email == null ? "" : info.email);
        packet.writeString(info.note == null ? "" : info.note);
        packet.writeString(info.comment == null ? "" : info.comment);
        packet.writeInt2(info.score);
        send(packet);
    }

    public static void requestWall(int userId, int page) {
        Packet packet = profile(3, 1);
        packet.writeInt2(userId);
        packet.writeInt2(page);
        send(packet);
    }

    public static void requestLikers(int postId) {
        Packet packet = profile(3, 3);
        packet.writeInt2(postId);
        send(packet);
    }

    public static void requestComments(int postId, int page) {
        Packet packet = profile(3, 4);
        packet.writeInt2(postId);
        packet.writeInt2(page);
        send(packet);
    }

    public static void postStatus(int userId, String userName, String text) {
        Packet packet = profile(3, 5);
        packet.writeInt2(userId);
        packet.writeString(userName == null ? "" : userName);
        packet.writeString(text);
        send(packet);
    }

    public static void postComment(int userId, int postId, String text) {
        Packet packet = profile(3, 6);
        packet.writeInt2(userId);
        packet.writeInt2(postId);
        packet.writeString(text);
        send(packet);
    }

    public static void like(int userId, int postId) {
        Packet packet = profile(3, 7);
        packet.writeInt2(userId);
        packet.writeInt2(postId);
        // like and unlike share 3/7 and differ only in this trailing flag.
        packet.writeBoolean2(true);
        send(packet);
    }

    public static void unlike(int userId, int postId) {
        Packet packet = profile(3, 7);
        packet.writeInt2(userId);
        packet.writeInt2(postId);
        packet.writeBoolean2(false);
        send(packet);
    }

    public static void deleteThread(int postId) {
        Packet packet = profile(3, 8);
        packet.writeInt2(postId);
        send(packet);
    }

    public static void deleteComment(int userId, int postId, int commentId) {
        Packet packet = profile(3, 9);
        packet.writeInt2(userId);
        packet.writeInt2(postId);
        packet.writeInt2(commentId);
        send(packet);
    }

    public static void requestLocations() {
        send(profile(4, 0));
    }

    // ---- friends (121) and mail (20)

    public static void requestFriends(int userId, int offset) {
        Packet packet = friends(1);
        packet.writeInt2(userId);
        packet.writeInt2(offset);
        send(packet);
    }

    public static void requestInvitations(int page) {
        Packet packet = friends(2);
        packet.writeInt2(page);
        send(packet);
    }

    public static void requestSentInvitations(int page) {
        Packet packet = friends(3);
        packet.writeInt2(page);
        send(packet);
    }

    public static void acceptFriend(int userId) {
        Packet packet = friends(5);
        packet.writeInt2(userId);
        send(packet);
    }

    public static void rejectFriend(int userId) {
        Packet packet = friends(7);
        packet.writeInt2(userId);
        send(packet);
    }

    public static void removeFriend(int userId) {
        Packet packet = friends(8);
        packet.writeInt2(userId);
        send(packet);
    }

    public static void addFriend(String name, String message) {
        Packet packet = friends(6);
        packet.writeString(name);
        packet.writeString(message);
        send(packet);
    }

    public static void addFriend(int userId, String message) {
        Packet packet = friends(9);
        packet.writeInt2(userId);
        packet.writeString(message);
        send(packet);
    }

    public static void sendMessage(String name, String text) {
        Packet packet = new Packet(MAIL);
        // Sub 0 addresses the receiver by name, and sub 1 (sendPrivateChat) by user id.
        packet.writeByte2(0);
        packet.writeString(name);
        packet.writeString(text);
        send(packet);
    }

    public static void sendPrivateChat(int userId, String text) {
        Packet packet = new Packet(MAIL);
        packet.writeByte2(1);
        packet.writeInt2(userId);
        packet.writeString(text);
        send(packet);
    }

    public static void sendComment(int kind, String text) {
        Packet packet = new Packet(FEEDBACK);
        packet.writeByte2(kind);
        packet.writeString(text);
        send(packet);
    }

    // ---- shop, wardrobe, bank

    public static void requestShopPage(byte category, int offset, int count) {
        Packet packet = new Packet(SHOP);
        // Sub 1 asks for one page of a category; sub 2 (buyItem) buys.
        packet.writeByte2(1);
        packet.writeByte2(category);
        packet.writeInt2(offset);
        packet.writeInt2(count);
        send(packet);
    }

    public static void buyItem(String item, byte currency) {
        Packet packet = new Packet(SHOP);
        packet.writeByte2(2);
        packet.writeString(item);
        packet.writeByte2(currency);
        send(packet);
    }

    // wardrobe list
    public static void reset() {
        Packet packet = new Packet(WARDROBE);
        // Wardrobe sub 1 lists the items; sub 2 (sendSelection) wears them.
        packet.writeByte2(1);
        send(packet);
    }

    // wear these items
    public static void sendSelection(String[] names) {
        Packet packet = new Packet(WARDROBE);
        packet.writeByte2(2);
        // The count goes first, then one string per name in array order.
        packet.writeInt2(names.length);
        for (int i = 0; i < names.length; i++) {
            packet.writeString(names[i]);
        }
        send(packet);
    }

    // bank and charge methods
    public static void cancelConnect() {
        Packet packet = new Packet(BANK);
        // Bank sub 0 has no body; sub 1 is sendCharge.
        packet.writeByte2(0);
        send(packet);
    }

    public static void sendCharge(SmsPrompt item, String a, String b) {
        Packet packet = new Packet(BANK);
        packet.writeByte2(1);
        // Only contentHeader is taken from item, and null strings go out empty.
        packet.writeString(item.contentHeader == null ? "" : item.contentHeader);
        packet.writeString(a == null ? "" : a);
        packet.writeString(b == null ? "" : b);
        send(packet);
    }

    // transfer money to another nick
    public static void retry(String nick, int amount) {
        Packet packet = new Packet(TRANSFER);
        packet.writeString(nick);
        // amount is an int, so a transfer beyond the int range cannot be sent.
        packet.writeInt2(amount);
        send(packet);
    }
}

// Stand-in for the real game server, which does not exist: the in-memory state and the request handlers.
// Request ids and fields follow the client hub NetworkSender2 (its request ids and the fields each sender writes); answers
// follow the client's handlers (ServerMessageHandler, ResultNetHandler, GameMessageHandler, GamePacketHandler,
// GameNetHandler, PacketDispatcher) field by field. Choices the client's code leaves open (its readers decide):
//  world: map 6 = the hall (start at 192,320), map 1 = farm village, map 2 = a house (area = owner id); the 56 NPC
//   record is name, id = zone (0 the hall, 1 Caro, 3 Tien Len, 5 Co Tuong, 10 farm), avatar "npc<zone>", 0, x, y, 0, false, zone.
//  money: 61/31/42 carry gold (timeA), rice/thoc (timeB) and dau (costValue, the table money); new accounts get
//   10 gold, 100 rice, 10000 dau; exchange 1 gold = 100 dau = 10 rice.
//  cards: id = rank*4 + suit (0 = 3 of spades); Co Tuong squares row*9+col, first mover (the host) on rows 0..4.
//  farm plot record P: b 1, l endTime(ms), i 0, i plotId, i cropId, U cropName, b pests, b weeds, b viewer's pests,
//   b viewer's weeds, i seconds until it may be watered, b fertilised, b viewer's thefts, i yield, b harvests,
//   i growSeconds, i secondsGrown, b stolen, b health (the client computes the stage).
import java.io.*;
import java.util.*;

final class StandInState {
    final StandInServer server;
    final Hashtable<String, Account> byUser = new Hashtable<String, Account>();
    final Hashtable<Integer, Account> byId = new Hashtable<Integer, Account>();
    final Hashtable<String, Table> tables = new Hashtable<String, Table>();
    final Random random = new Random();
    int nextUserId = 1001, nextPostId = 1;

    StandInState(StandInServer server) {
        this.server = server;
    }

    // ================================================================ data
    static final class Account {
        int id, slot, avatarVer = 1, level = 1, exp = 0;
        String user, pass, name, avatarKey;
        boolean hasChar;
        long gold = 10, rice = 100, dou = 10000;
        int[] played = new int[3], won = new int[3];
        String fullName = "", phone = "", email = "", note = "", comment = "", tag = "";
        byte gender;
        short birthYear = 1990;
        int locId = -1;
        final Vector<Integer> friends = new Vector<Integer>(), requestsIn = new Vector<Integer>(), requestsOut = new Vector<Integer>();
        final Vector<StandInServer.Out> pending = new Vector<StandInServer.Out>();
        final Vector<Post> wall = new Vector<Post>();
        final Vector<String> owned = new Vector<String>(), worn = new Vector<String>();
        final Hashtable<String, Long> expiry = new Hashtable<String, Long>();
        final Vector<String> furniture = new Vector<String>();
        Farm farm;
        StandInServer.Conn conn;
    }

    /** A wall post, or a comment of one (then ownerId is the post's id). */
    static final class Post {
        int id, ownerId, authorId;
        String text;
        long time = System.currentTimeMillis();
        final Vector<Integer> likes = new Vector<Integer>();
        final Vector<Post> comments = new Vector<Post>();
    }

    static final class Table {
        int zone, room, id, bet, host = -1, maxSeats;
        String pass = "";
        int[] seat;
        boolean[] ready;
        boolean playing;
        // Tien Len
        final Hashtable<Integer, Vector<Byte>> hands = new Hashtable<Integer, Vector<Byte>>();
        final Vector<Integer> order = new Vector<Integer>(), passed = new Vector<Integer>();
        int lastPlayer = -1, turn = -1, places, lastWinner = -1;
        // Caro
        int[][] grid;
        // Co Tuong
        int[] general = new int[2];
        long[] clock = new long[2];
        long turnStart;
        int drawOffer = -1, first = -1;
    }

    static final class Farm {
        int level = 1, exp = 0;
        final Vector<int[]> plots = new Vector<int[]>();      // {plotId, crop, pests, weeds, fertilised, stolen, harvests}
        final Vector<Long> plotStart = new Vector<Long>(), plotWater = new Vector<Long>();
        // per plot: account id -> {pests dropped, weeds dropped, units stolen} on the plant now growing
        final Vector<Hashtable<Integer, int[]>> plotBy = new Vector<Hashtable<Integer, int[]>>();
        int thefts, kindness, fame;     // 98/5: units stolen, pests/weeds removed on others' farms, harvests
        final Hashtable<Integer, Integer> bag = new Hashtable<Integer, Integer>(), stock = new Hashtable<Integer, Integer>();
    }

    // crop/item catalogue of the farm shop: {id, required level, seed price, grow seconds, yield, sell price, kind}
    static final int[][] CROPS = {{1, 1, 10, 300, 8, 3, 1}, {2, 1, 20, 600, 10, 5, 1}, {3, 1, 30, 1200, 12, 6, 1},
            {4, 2, 50, 2400, 15, 8, 1}, {5, 3, 80, 3600, 20, 10, 2}, {101, 1, 50, 0, 0, 0, 3}};
    static final String[] CROP_NAMES = {"L\u00faa", "C\u00e0 r\u1ed1t", "Ng\u00f4", "C\u00e0 chua", "D\u01b0a h\u1ea5u", "Ph\u00e2n b\u00f3n"};
    // shop catalogue: {code, name, icon, level, gold price, rice price, days, category, kind}; kind = the client's
    // item type (wardrobe tabs: 7 shirt, 8 trousers; 2 hair; 3 hat, 5 shoes, 9 furniture; one worn per kind)
    static final String[][] SHOP = {
            {"ao1", "\u00c1o thun xanh", "1", "1", "2", "20", "30", "0", "7"}, {"ao2", "\u00c1o s\u01a1 mi", "2", "1", "3", "30", "30", "0", "7"},
            {"quan1", "Qu\u1ea7n jean", "3", "1", "2", "20", "30", "0", "8"}, {"quan2", "Qu\u1ea7n short", "4", "2", "2", "25", "30", "0", "8"},
            {"mu1", "M\u0169 l\u01b0\u1ee1i trai", "5", "1", "1", "10", "30", "0", "3"}, {"giay1", "Gi\u00e0y th\u1ec3 thao", "6", "2", "3", "35", "30", "0", "5"},
            {"toc1", "T\u00f3c ng\u1eafn", "7", "1", "1", "15", "0", "1", "2"}, {"toc2", "T\u00f3c d\u00e0i", "8", "1", "1", "15", "0", "1", "2"},
            {"ban1", "B\u00e0n g\u1ed7", "9", "1", "4", "40", "0", "2", "9"}, {"ghe1", "Gh\u1ebf", "10", "1", "2", "20", "0", "2", "9"},
            {"den1", "\u0110\u00e8n ng\u1ee7", "11", "2", "3", "30", "0", "2", "9"}, {"hoa1", "Ch\u1eadu hoa", "12", "1", "1", "10", "0", "2", "9"},
            {"tranh1", "Tranh treo t\u01b0\u1eddng", "13", "1", "2", "20", "0", "2", "9"}};
    static final String[] LOCATIONS = {"H\u00e0 N\u1ed9i", "TP H\u1ed3 Ch\u00ed Minh", "\u0110\u00e0 N\u1eb5ng", "H\u1ea3i Ph\u00f2ng",
            "C\u1ea7n Th\u01a1", "Hu\u1ebf", "Nha Trang", "Qu\u1ea3ng Ninh", "Ngh\u1ec7 An", "\u0110\u1ed3ng Nai"};

    Account account(int id) {
        return byId.get(id);
    }

    Account accountByName(String name) {
        if (name == null) return null;
        Account a = byUser.get(name.toLowerCase());
        if (a != null) return a;
        for (Account b : byId.values()) if (b.name != null && b.name.equalsIgnoreCase(name)) return b;
        return null;
    }

    static String display(Account a) {
        return a.name != null ? a.name : a.user;
    }

    void deliver(Account a, StandInServer.Out m) {
        if (a.conn != null) a.conn.send(m);
    }

    static StandInServer.Out out(int type) {
        return new StandInServer.Out(type);
    }

    static void alert(StandInServer.Conn c, String text) {
        c.send(out(25).u(text));
    }

    // ================================================================ dispatch
    synchronized void handle(StandInServer.Conn c, int type, DataInputStream in) throws IOException {
        StandInServer.log("<- " + (c.acc == null ? "?" : c.acc.user) + " type " + type + " (" + in.available() + " bytes)");
        switch (type) {
            case -36: c.send(out(-36).b(1)); return;             // hello
            case 1: register(c, in); return;
            case 3: login(c, in); return;
            case 73: passwordSms(c, in); return;
            case 72: support(c, in); return;
        }
        if (c.acc == null) {
            c.send(out(4).u("B\u1ea1n ch\u01b0a \u0111\u0103ng nh\u1eadp"));
            return;
        }
        switch (type) {
            case 21: createCharacter(c, in); break;
            case 9: worldChat(c, in); break;
            case 27: path(c, in); break;
            case 28: placeItem(c, in); break;
            case 56: enterMap(c, in.readInt(), in.readInt(), in.readInt()); break;
            case 61: changeZone(c, in.readInt()); break;
            case 6: roomList(c); break;
            case 7: tableList(c, in.readInt()); break;
            case 24: goTo(c, in.readInt(), in.readInt(), in.readInt(), in.readInt()); break;
            case 59: visitHouse(c, in); break;
            case 79: exchange(c, in); break;
            case 40: table(c, in); break;
            case 93: profile(c, in); break;
            case 121: friends(c, in); break;
            case 20: mail(c, in); break;
            case 46: shop(c, in); break;
            case 41: wardrobe(c, in); break;
            case 44: bank(c, in); break;
            case 35: c.send(out(45).b(0).u("Ch\u01b0a nh\u1eadn \u0111\u01b0\u1ee3c thanh to\u00e1n n\u00e0o. T\u00e0i kho\u1ea3n kh\u00f4ng \u0111\u01b0\u1ee3c c\u1ed9ng ti\u1ec1n.")); break;
            case 42: transfer(c, in); break;
            case 74: StandInServer.log("feedback from " + c.acc.user + ": " + in.readByte() + " " + in.readUTF()); break;
            case 96: image(c, in); break;
            case 98: farm98(c, in); break;
            case 99: farm99(c, in); break;
            default: StandInServer.warn("unknown request " + type);
        }
    }

    synchronized void disconnected(StandInServer.Conn c) {
        Account a = c.acc;
        if (a == null || a.conn != c) return;
        leaveTable(c);
        leaveMap(c);
        c.zone = -1;
        a.conn = null;
    }

    // ================================================================ account and session
    private void register(StandInServer.Conn c, DataInputStream in) throws IOException {
        String user = in.readUTF().trim(), pass = in.readUTF();
        if (user.length() < 3 || pass.length() < 3) {
            alert(c, "T\u00ean \u0111\u0103ng nh\u1eadp v\u00e0 m\u1eadt kh\u1ea9u ph\u1ea3i c\u00f3 \u00edt nh\u1ea5t 3 k\u00fd t\u1ef1");
        } else if (byUser.containsKey(user.toLowerCase())) {
            alert(c, "T\u00ean \u0111\u0103ng nh\u1eadp \"" + user + "\" \u0111\u00e3 c\u00f3 ng\u01b0\u1eddi d\u00f9ng");
        } else {
            Account a = new Account();
            a.id = nextUserId++;
            a.user = a.tag = user;
            a.pass = pass;
            a.farm = newFarm();
            byUser.put(user.toLowerCase(), a);
            byId.put(a.id, a);
            alert(c, "\u0110\u0103ng k\u00fd th\u00e0nh c\u00f4ng t\u00e0i kho\u1ea3n " + user + ". M\u1eddi b\u1ea1n \u0111\u0103ng nh\u1eadp.");
        }
    }

    private void login(StandInServer.Conn c, DataInputStream in) throws IOException {
        String user = in.readUTF().trim(), pass = in.readUTF();
        Account a = byUser.get(user.toLowerCase());
        if (a == null || !a.pass.equals(pass)) {
            c.send(out(4).u("Sai t\u00ean \u0111\u0103ng nh\u1eadp ho\u1eb7c m\u1eadt kh\u1ea9u"));
            return;
        }
        if (a.conn != null && a.conn != c) {           // the same account logs in again: the old session ends
            StandInServer.Conn old = a.conn;
            disconnected(old);
            old.close();
        }
        if (c.acc != null && c.acc != a) disconnected(c);
        c.acc = a;
        a.conn = c;
        c.zone = 0;
        c.table = null;
        c.send(out(3).i(a.id).u(a.user).u("S" + a.id + "-" + Long.toHexString(random.nextLong())));
        if (!a.hasChar) c.send(out(21).b(0).i(0).i(1));   // open character creation with pictures 0 and 1 (Resources: /common/66, 67)
        else welcome(c);
    }

    private void createCharacter(StandInServer.Conn c, DataInputStream in) throws IOException {
        String name = in.readUTF().trim();
        int slot = in.readByte();
        Account other = accountByName(name);
        if (name.length() < 3 || name.length() > 16) {
            c.send(out(21).b(2).u("T\u00ean nh\u00e2n v\u1eadt ph\u1ea3i c\u00f3 t\u1eeb 3 \u0111\u1ebfn 16 k\u00fd t\u1ef1"));
        } else if (other != null && other != c.acc) {
            c.send(out(21).b(2).u("T\u00ean \"" + name + "\" \u0111\u00e3 c\u00f3 ng\u01b0\u1eddi d\u00f9ng"));
        } else {
            Account a = c.acc;
            a.name = a.fullName = name;
            a.slot = slot;
            a.hasChar = true;
            a.avatarKey = avatarKey(a);
            c.send(out(21).b(1));
            welcome(c);
        }
    }

    String avatarKey(Account a) {
        StringBuilder sb = new StringBuilder("av").append(a.slot);
        for (String w : a.worn) sb.append('_').append(w);
        return sb.toString();
    }

    /** After login: own player (31), game ranks (36), the world map (56), then what waited while offline. */
    private void welcome(StandInServer.Conn c) {
        Account a = c.acc;
        c.send(out(31).i(a.id).u(display(a)).i(0).i(0).i(a.level).i(a.exp).i(100).l(a.rice).l(a.gold).i(c.map).i(c.area)
                .u(a.avatarKey).i(a.avatarVer).i(0).blob(StandInImages.avatar(a.avatarKey)));
        StandInServer.Out r = out(36);
        for (int k = 0; k < 3; k++) r.i(k + 2).i(rank(a, k)).i(a.played[k]).l(a.won[k]).l(a.played[k]);
        c.send(r);
        enterMap(c, c.map, c.x, c.y);
        if (a.pending.size() > 0) {
            for (StandInServer.Out m : a.pending) c.send(m);
            a.pending.removeAllElements();
        }
    }

    private int rank(Account a, int k) {
        int r = 1;
        for (Account b : byId.values()) if (b.won[k] > a.won[k]) r++;
        return r;
    }

    StandInServer.Out stats(Account a) {
        return out(42).b(22).i(0).i(a.id).i(a.level).i(a.exp).i(100).i(0).l(a.gold).l(a.rice).l(a.dou);
    }

    private void passwordSms(StandInServer.Conn c, DataInputStream in) throws IOException {
        int kind = in.readByte();
        String user = in.available() > 0 ? in.readUTF() : "";
        // the client puts the typed user name where '?' stands; no password is ever sent back by this stand-in
        c.send(out(73).b(kind).u("MK ?").u("8085"));
        StandInServer.log("password SMS asked for " + user);
    }

    private void support(StandInServer.Conn c, DataInputStream in) throws IOException {
        int kind = in.readByte();
        if (kind == 1)
            c.send(out(72).b(1).u("Choi game MGO cung minh nhe: http://127.0.0.1:" + server.httpPort + "/intro"));
        else c.send(out(72).b(2).u("19001234"));
    }

    // ================================================================ world map
    static final int[][] NPCS = {{6, 1, 144, 160}, {6, 5, 304, 160}, {6, 3, 784, 160}, {6, 10, 192, 96}, {1, 10, 96, 288}, {1, 0, 352, 288}, {2, 0, 144, 224}};
    static final String[] ZONE_NAMES = {"S\u1ea3nh", "Ca r\u00f4", "", "Ti\u1ebfn L\u00ean", "", "C\u1edd T\u01b0\u1edbng", "", "", "", "", "N\u00f4ng tr\u1ea1i"};

    Vector<StandInServer.Conn> onMap(int map, int area, StandInServer.Conn except) {
        Vector<StandInServer.Conn> v = new Vector<StandInServer.Conn>();
        for (Account a : byId.values()) {
            StandInServer.Conn o = a.conn;
            if (o != null && o != except && o.zone == 0 && o.acc.hasChar && o.map == map && o.area == area) v.addElement(o);
        }
        return v;
    }

    /** c leaves its map and area (while in the world): the others there drop its sprite (30 with no steps). */
    void leaveMap(StandInServer.Conn c) {
        if (c.zone != 0 || c.acc == null || !c.acc.hasChar) return;
        StandInServer.Out m = out(30).i(c.acc.id).b(0).i(0);
        for (StandInServer.Conn o : onMap(c.map, c.area, c)) o.send(m);
    }

    private StandInServer.Out playerRecord(StandInServer.Out m, StandInServer.Conn o) {
        return m.i(o.acc.id).u(display(o.acc)).u(o.acc.avatarKey).b(0).i(o.x).i(o.y);
    }

    void enterMap(StandInServer.Conn c, int map, int x, int y) {
        Account a = c.acc;
        if (!a.hasChar) return;
        leaveTable(c);
        if (map != c.map) leaveMap(c);
        if (c.map == 2 && map != 2) c.area = c.areaBefore;   // back from a house: the area left for the visit
        c.zone = 0;
        c.map = map; c.x = x; c.y = y;
        Vector<StandInServer.Conn> others = onMap(map, c.area, c);
        StandInServer.Out m = out(56).i(a.id).u(display(a)).i(map).i(c.area).i(x).i(y).b(Math.min(others.size(), 100));
        for (int k = 0; k < others.size() && k < 100; k++) {
            c.send(picture(others.elementAt(k).acc.avatarKey));
            playerRecord(m, others.elementAt(k));
        }
        for (int[] n : NPCS)           // doors to the zones (zone 0: back to the hall): name, id (= zone), avatar, b, x, y, i, z, i zone
            if (n[0] == map) m.u(ZONE_NAMES[n[1]]).i(n[1]).u("npc" + n[1]).b(0).i(n[2]).i(n[3]).i(0).z(false).i(n[1]);
        if (map == 6) m.u("Khu v\u1ef1c").i(0).u("area").b(0).i(448).i(160).i(2).z(false).i(0);   // kind 2: the area marker
        c.send(m);
        for (StandInServer.Conn o : others) {
            o.send(picture(a.avatarKey));
            o.send(playerRecord(out(24), c));
        }
    }

    /** A player's avatar picture (96/12/5): sent before any record that carries his avatar key, so the sprite finds it. */
    StandInServer.Out picture(String avatarKey) {
        return out(96).b(12).b(5).i(0).u(avatarKey).blob(StandInImages.avatar(avatarKey));
    }

    /** Visit a house: map 2, whose area is the owner's id. */
    private void visitHouse(StandInServer.Conn c, DataInputStream in) throws IOException {
        int owner = in.readInt();
        if (account(owner) == null) alert(c, "Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi ch\u01a1i");
        else {
            if (c.map != 2) c.areaBefore = c.area;
            goTo(c, 2, owner, 96, 160);
        }
    }

    /** Another map or area: 56 with the players there (and the map's targets), who get 24 (player appears). */
    private void goTo(StandInServer.Conn c, int map, int area, int x, int y) {
        leaveTable(c);
        if (map != c.map || area != c.area) leaveMap(c);
        c.map = map; c.area = area; c.x = x; c.y = y;
        c.zone = 0;
        // 56, not 29: the client builds a new map screen on either, and only 56 carries the map's targets
        // (doors, area marker, furniture); after a 29 the new area would have none
        enterMap(c, map, x, y);
    }

    private void path(StandInServer.Conn c, DataInputStream in) throws IOException {
        int map = in.readInt();
        in.readInt();
        int dir = in.readByte(), n = in.readInt();
        int[] xy = new int[Math.max(0, n)];
        for (int k = 0; k < xy.length; k++) xy[k] = in.readInt();
        if (xy.length >= 2) {
            c.x = xy[xy.length - 2];
            c.y = xy[xy.length - 1];
        }
        if (map != c.map) return;
        StandInServer.Out m = out(27).i(c.acc.id).b(dir).i(0).i(xy.length);
        for (int v : xy) m.i(v);
        for (StandInServer.Conn o : onMap(c.map, c.area, c)) o.send(m);
    }

    private void worldChat(StandInServer.Conn c, DataInputStream in) throws IOException {
        String text = in.readUTF();
        for (StandInServer.Conn o : onMap(c.map, c.area, c)) o.send(out(9).i(c.acc.id).u(text));
    }

    private void placeItem(StandInServer.Conn c, DataInputStream in) throws IOException {
        String item = in.readUTF();
        int y = in.readInt(), x = in.readInt();
        boolean put = in.readBoolean();
        Vector<String> f = c.acc.furniture;
        for (int k = f.size() - 1; k >= 0; k--) if (f.elementAt(k).startsWith(item + "@")) f.removeElementAt(k);
        if (put) f.addElement(item + "@" + x + "," + y);
    }

    // ================================================================ zones, rooms, tables
    void changeZone(StandInServer.Conn c, int zone) {
        Account a = c.acc;
        leaveTable(c);
        if (zone != 0) leaveMap(c);
        c.zone = zone;
        c.send(out(61).i(zone).l(a.gold).l(a.rice).l(a.dou));
    }

    static int seatsOf(int zone) {
        return zone == 3 ? 4 : 2;
    }

    Table table(int zone, int room, int id) {
        String k = zone + "/" + room + "/" + id;
        Table t = tables.get(k);
        if (t == null) {
            tables.put(k, t = new Table());
            t.zone = zone; t.room = room; t.id = id;
            t.bet = new int[]{100, 1000, 10000}[roomLevel(room)];
            t.seat = new int[t.maxSeats = seatsOf(zone)];
            Arrays.fill(t.seat, -1);
            t.ready = new boolean[t.maxSeats];
        }
        return t;
    }

    static int roomLevel(int room) {
        return Math.min(2, (room - 1) / 2);
    }

    static final int ROOMS = 6, TABLES = 12, AREAS = 4;

    static int seated(Table t) {
        int n = 0;
        for (int s : t.seat) if (s != -1) n++;
        return n;
    }

    private void roomList(StandInServer.Conn c) {
        StandInServer.Out m = out(6);
        for (int r = 1; r <= ROOMS; r++) {
            int n = 0;
            for (int k = 1; k <= TABLES; k++) {
                Table t = tables.get(c.zone + "/" + r + "/" + k);
                if (t != null) n += seated(t);
            }
            m.i(r).i(n).i(TABLES * seatsOf(c.zone)).i(roomLevel(r));
        }
        c.send(m);
    }

    private void tableList(StandInServer.Conn c, int room) {
        StandInServer.Out m = out(7);
        if (c.zone == 0) {               // in the world: the areas of the current map
            for (int k = 1; k <= AREAS; k++) m.i(k).i(onMap(c.map, k, null).size()).z(false).i(0);
        } else {
            c.room = room;
            for (int k = 1; k <= TABLES; k++) {
                Table t = table(c.zone, room, k);
                m.i(k).i(seated(t)).z(t.pass.length() > 0).i(t.bet);
            }
        }
        c.send(m);
    }

    void toTable(Table t, StandInServer.Out m, int exceptId) {
        for (int id : t.seat) if (id != -1 && id != exceptId) deliver(account(id), m);
    }

    private StandInServer.Out seatRecord(StandInServer.Out m, Account a) {
        return m.u(display(a)).l(a.dou).s(a.slot).i(a.exp);
    }

    private void join(StandInServer.Conn c, int room, int id, String pass) {
        Table t = table(c.zone, room, id);
        if (c.table == t) { sendTableState(c, t); return; }
        int free = -1;
        for (int k = 0; k < t.seat.length; k++) if (t.seat[k] == -1 && free == -1 && seated(t) < t.maxSeats) free = k;
        String err = null;
        if (c.zone != 1 && c.zone != 3 && c.zone != 5) err = "B\u1ea1n ch\u01b0a v\u00e0o khu ch\u01a1i";
        else if (free == -1) err = "B\u00e0n \u0111\u00e3 \u0111\u1ee7 ng\u01b0\u1eddi";
        else if (t.playing) err = "B\u00e0n \u0111ang ch\u01a1i";
        else if (t.pass.length() > 0 && !t.pass.equals(pass)) err = "Sai m\u1eadt kh\u1ea9u b\u00e0n";
        else if (c.acc.dou < t.bet) err = "B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 v\u00e0o b\u00e0n n\u00e0y";
        if (err != null) { c.send(out(10).u(err)); return; }
        leaveTable(c);
        t.seat[free] = c.acc.id;
        t.ready[free] = false;
        if (t.host == -1) t.host = c.acc.id;
        c.table = t;
        c.room = room;
        sendTableState(c, t);
        toTable(t, seatRecord(out(40).b(12).i(free).i(c.acc.id), c.acc), c.acc.id);
    }

    private void sendTableState(StandInServer.Conn c, Table t) {
        StandInServer.Out m = out(40).b(8).i(t.room).i(t.id).i(t.host).i(t.bet);
        for (int k = 0; k < t.seat.length; k++) {
            Account a = t.seat[k] == -1 ? null : account(t.seat[k]);
            if (a == null) m.i(-1);
            else seatRecord(m.i(a.id), a).z(t.ready[k]);
        }
        c.send(m);
    }

    void leaveTable(StandInServer.Conn c) {
        Table t = c.table;
        if (t == null) return;
        c.table = null;
        int me = c.acc.id, k = indexOf(t.seat, me);
        if (k < 0) return;
        if (t.playing) abandon(t, me);
        t.seat[k] = -1;
        t.ready[k] = false;
        if (t.host == me) {
            t.host = -1;
            for (int id : t.seat) if (id != -1 && t.host == -1) t.host = id;
        }
        if (t.host == -1) t.pass = "";
        toTable(t, out(40).b(14).i(me).i(t.host), me);
    }

    static int indexOf(int[] a, int v) {
        for (int k = 0; k < a.length; k++) if (a[k] == v) return k;
        return -1;
    }

    private void table(StandInServer.Conn c, DataInputStream in) throws IOException {
        int sub = in.readByte();
        if (sub == 10) {                 // auto-join: a free table of the current room (or any room) that fits
            Table best = null;
            for (int pass = 0; pass < 2 && best == null; pass++)
                for (int r = 1; r <= ROOMS && best == null; r++) {
                    if (pass == 0 && r != c.room) continue;
                    for (int k = 1; k <= TABLES; k++) {
                        Table t = table(c.zone, r, k);
                        if (!t.playing && t.pass.length() == 0 && seated(t) < t.maxSeats && t.bet <= c.acc.dou
                                && (best == null || seated(t) > seated(best))) best = t;
                    }
                }
            if (best == null || (c.zone != 1 && c.zone != 3 && c.zone != 5)) c.send(out(10).u("Kh\u00f4ng t\u00ecm \u0111\u01b0\u1ee3c b\u00e0n ph\u00f9 h\u1ee3p"));
            else join(c, best.room, best.id, "");
            return;
        }
        int room = in.readInt(), id = in.readInt();
        if (sub == 8) { join(c, room, id, in.available() > 0 ? in.readUTF() : ""); return; }
        Table t = c.table;
        if (t == null || t.room != room || t.id != id) { StandInServer.log("not at table " + room + "/" + id); return; }
        int me = c.acc.id, k = indexOf(t.seat, me);
        switch (sub) {
            case 14: leaveTable(c); break;
            case 9: toTable(t, out(40).b(9).i(room).i(id).i(me).u(in.readUTF()), me); break;
            case 16: {
                if (t.playing) break;
                t.ready[k] = in.readBoolean();
                toTable(t, out(40).b(16).i(me).z(t.ready[k]), -1);
                break;
            }
            case 19: {
                if (me != t.host || t.playing) break;
                t.bet = Math.max(0, in.readInt());
                Arrays.fill(t.ready, false);
                toTable(t, out(40).b(19).i(room).i(id).i(t.bet), -1);
                break;
            }
            case 17: if (me == t.host) t.pass = in.readUTF(); break;
            case 56: {                   // Tien Len: number of seats (4, 3 or 2)
                int n = in.readByte();
                if (me == t.host && !t.playing && n >= 2 && n <= 4 && seated(t) <= n) t.maxSeats = n;
                break;
            }
            case 11: {
                int who = in.readInt();
                if (me != t.host || t.playing || who == me || indexOf(t.seat, who) < 0) break;
                toTable(t, out(40).b(11).i(room).i(id).i(who), -1);
                t.ready[indexOf(t.seat, who)] = false;
                t.seat[indexOf(t.seat, who)] = -1;
                Account v = account(who);
                if (v.conn != null && v.conn.table == t) v.conn.table = null;
                break;
            }
            case 20: start(c, t); break;
            case 21: move(c, t, in); break;
            case 49: if (t.zone == 3 && t.playing) skip(t, me); break;
            case 53: if (t.zone == 3 && t.playing) instantWin(t, me); break;
            case 24: draw(t, me, in.readBoolean()); break;
            case 27: if (t.playing && t.zone != 3) { toTable(t, out(40).b(27).i(room).i(id).i(me), -1); finish(t, other(t, me), false, -1); } break;
            default: StandInServer.warn("unknown table request " + sub);
        }
    }

    static int other(Table t, int me) {
        for (int id : t.seat) if (id != -1 && id != me) return id;
        return -1;
    }

    private void start(StandInServer.Conn c, Table t) {
        int me = c.acc.id;
        if (me != t.host || t.playing) return;
        int n = 0;
        for (int k = 0; k < t.seat.length; k++)
            if (t.seat[k] != -1) {
                n++;
                if (t.seat[k] != me && !t.ready[k]) { alert(c, "C\u00f2n ng\u01b0\u1eddi ch\u01b0a s\u1eb5n s\u00e0ng"); return; }
            }
        if (n < 2) { alert(c, "C\u1ea7n \u00edt nh\u1ea5t 2 ng\u01b0\u1eddi \u0111\u1ec3 b\u1eaft \u0111\u1ea7u"); return; }
        t.playing = true;
        Arrays.fill(t.ready, false);
        t.drawOffer = -1;
        if (t.zone == 3) {
            Vector<Byte> deck = new Vector<Byte>();
            for (int k = 0; k < 52; k++) deck.addElement((byte) k);
            Collections.shuffle(deck, random);
            t.hands.clear();
            t.order.removeAllElements();
            t.passed.removeAllElements();
            t.places = 0;
            t.lastPlayer = -1;
            int first = -1, low = 99;
            for (int id : t.seat) {
                if (id == -1) continue;
                Vector<Byte> hand = new Vector<Byte>(deck.subList(t.order.size() * 13, t.order.size() * 13 + 13));
                Collections.sort(hand);
                t.order.addElement(id);
                t.hands.put(id, hand);
                if (hand.elementAt(0) < low) { low = hand.elementAt(0); first = id; }
            }
            if (t.lastWinner != -1 && t.order.contains(t.lastWinner)) first = t.lastWinner;
            t.turn = first;
            for (int id : t.order) {
                StandInServer.Out m = out(40).b(20).i(t.room).i(t.id).b(30);
                for (byte b : t.hands.get(id)) m.b(b);
                deliver(account(id), m.i(first));
            }
        } else {
            t.first = t.host;
            t.turn = t.host;
            if (t.zone == 1) {
                t.grid = new int[20][20];
                toTable(t, out(40).b(20).i(t.room).i(t.id).i(30000).i(t.first).z(false), -1);   // turn ms, first mover
            } else {
                t.general[0] = 4;        // squares are row*9+col; the first mover (red) holds rows 0..4
                t.general[1] = 85;
                t.clock[0] = t.clock[1] = 15 * 60 * 1000;
                t.turnStart = System.currentTimeMillis();
                for (int id : t.seat) {
                    if (id == -1) continue;
                    int mine = id == t.first ? 0 : 1;
                    deliver(account(id), out(40).b(20).i(t.room).i(t.id).i(60000).i(t.first).i((int) t.clock[mine]).i((int) t.clock[1 - mine]));
                }
            }
        }
    }

    private void move(StandInServer.Conn c, Table t, DataInputStream in) throws IOException {
        int me = c.acc.id;
        if (!t.playing || t.turn != me) { StandInServer.log("not the turn of " + me); return; }
        if (t.zone == 3) {
            int n = in.readByte();
            byte[] cards = new byte[Math.max(0, n)];
            in.readFully(cards);
            Vector<Byte> hand = t.hands.get(me);
            for (byte b : cards) if (!hand.contains(b)) { StandInServer.log("card " + b + " not in hand"); return; }
            for (byte b : cards) hand.removeElement(b);
            t.lastPlayer = me;
            int next = nextPlayer(t, me);
            if (next == -1) {            // all the others passed or are out: a new round
                t.passed.removeAllElements();
                next = hand.isEmpty() ? nextPlayer(t, me) : me;
            }
            t.turn = next;
            StandInServer.Out m = out(40).b(21).i(t.room).i(t.id).i(me).b(cards.length);
            for (byte b : cards) m.b(b);
            toTable(t, m.i(next), -1);
            if (hand.isEmpty()) {
                t.places++;
                if (t.places == 1) t.lastWinner = me;
                toTable(t, out(40).b(51).i(t.room).i(t.id).i(me).b(t.places).i(0).i(0), -1);
                Vector<Integer> left = holders(t);
                if (left.size() <= 1) endTienLen(t, left.isEmpty() ? -1 : left.elementAt(0), !left.isEmpty(), -1);
            }
        } else if (t.zone == 5) {
            int from = in.readByte(), to = in.readByte(), mine = me == t.first ? 0 : 1;
            long now = System.currentTimeMillis();
            t.clock[mine] = Math.max(0, t.clock[mine] - (now - t.turnStart));
            t.turnStart = now;
            int foe = other(t, me);
            if (to == t.general[1 - mine]) {
                toTable(t, out(40).b(22).i(t.room).i(t.id).i(me).b(from).b(to), -1);
                finish(t, me, false, -1);
                return;
            }
            if (from == t.general[mine]) t.general[mine] = to;
            t.turn = foe;
            toTable(t, out(40).b(21).i(t.room).i(t.id).i(me).b(from).b(to).i(foe).i((int) t.clock[mine]), -1);
        } else {
            if (in.available() >= 6) in.readInt();     // tolerate a leading int before x, y
            int x = in.readByte(), y = in.readByte();
            if (x < 0 || y < 0 || x >= 20 || y >= 20 || t.grid[x][y] != 0) return;
            t.grid[x][y] = me;
            int[] line = fiveInRow(t.grid, x, y);
            if (line != null) {
                toTable(t, out(40).b(22).i(t.room).i(t.id).i(me).b(x).b(y).b(line[0]).b(line[1]).b(line[2]).b(line[3]), -1);
                finish(t, me, false, -1);
                return;
            }
            t.turn = other(t, me);
            toTable(t, out(40).b(21).i(t.room).i(t.id).i(me).b(x).b(y).i(t.turn), -1);
            boolean full = true;
            for (int[] row : t.grid) for (int v : row) if (v == 0) full = false;
            if (full) { toTable(t, out(40).b(25).i(t.room).i(t.id), -1); finish(t, -1, true, -1); }
        }
    }

    static int[] fiveInRow(int[][] g, int x, int y) {
        int[][] dirs = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        for (int[] d : dirs) {
            int a = 0, b = 0;
            while (in(x + (a + 1) * d[0], y + (a + 1) * d[1]) && g[x + (a + 1) * d[0]][y + (a + 1) * d[1]] == g[x][y]) a++;
            while (in(x - (b + 1) * d[0], y - (b + 1) * d[1]) && g[x - (b + 1) * d[0]][y - (b + 1) * d[1]] == g[x][y]) b++;
            if (a + b + 1 >= 5) return new int[]{x - b * d[0], y - b * d[1], x + a * d[0], y + a * d[1]};
        }
        return null;
    }

    static boolean in(int x, int y) {
        return x >= 0 && y >= 0 && x < 20 && y < 20;
    }

    /** Tien Len: the next seated player after id (in seat order) who still holds cards and has not passed. */
    static int nextPlayer(Table t, int id) {
        int n = t.order.size(), k = t.order.indexOf(id);
        for (int step = 1; step < n; step++) {
            int p = t.order.elementAt((k + step + n) % n);
            Vector<Byte> h = t.hands.get(p);
            if (h != null && !h.isEmpty() && !t.passed.contains(p)) return p;
        }
        return -1;
    }

    static Vector<Integer> holders(Table t) {
        Vector<Integer> v = new Vector<Integer>();
        for (int id : t.order) if (t.hands.get(id) != null && !t.hands.get(id).isEmpty()) v.addElement(id);
        return v;
    }

    private void skip(Table t, int me) {
        if (t.turn != me) return;
        if (t.lastPlayer != -1 && t.lastPlayer != me) t.passed.addElement(me);   // a leader's pass keeps him in the round
        int next = nextPlayer(t, me);
        boolean newRound = next == -1 || next == t.lastPlayer;
        if (newRound) {
            t.passed.removeAllElements();
            Vector<Byte> h = t.hands.get(t.lastPlayer);
            next = t.lastPlayer != -1 && h != null && !h.isEmpty() ? t.lastPlayer : nextPlayer(t, t.lastPlayer == -1 ? me : t.lastPlayer);
            if (next == -1) next = me;
            t.lastPlayer = -1;
        }
        t.turn = next;
        toTable(t, out(40).b(49).i(t.room).i(t.id).i(me).i(next).z(newRound), -1);
    }

    private void instantWin(Table t, int me) {
        Vector<Byte> hand = t.hands.get(me);
        if (hand == null || hand.size() != 13) return;
        StandInServer.Out m = out(40).b(53).i(t.room).i(t.id).i(me);
        for (byte b : hand) m.b(b);
        toTable(t, m, -1);
        t.lastWinner = me;
        endTienLen(t, -1, false, -1);
    }

    /** End of a Tien Len game: 50 (with the last one's cards if shown); the loser (or, on an instant win, everyone
     *  else) pays the bet, what he has of it, to the winner (52). */
    private void endTienLen(Table t, int loser, boolean show, int except) {
        StandInServer.Out m = out(40).b(50).i(t.room).i(t.id);
        if (show) {
            Vector<Byte> h = t.hands.get(loser);
            m.i(loser).b(h.size());
            for (byte b : h) m.b(b);
        }
        toTable(t, m, except);
        Account w = account(t.lastWinner);
        for (int id : t.order) {
            Account a = account(id);
            a.played[1]++;
            if (id == t.lastWinner) a.won[1]++;
            else if (w != null && (loser == -1 || id == loser)) {
                long pay = Math.max(0, Math.min(t.bet, a.dou));
                a.dou -= pay;
                w.dou += pay;
                toTable(t, out(40).b(52).i(t.room).i(t.id).i(id).i((int) -pay).u("-" + pay), except);
                toTable(t, out(40).b(52).i(t.room).i(t.id).i(w.id).i((int) pay).u("+" + pay), except);
            }
        }
        t.playing = false;
        t.hands.clear();
        t.turn = -1;
    }

    private void draw(Table t, int me, boolean yes) {
        if (!t.playing || t.zone == 3) return;
        if (!yes) {
            if (t.drawOffer != -1 && t.drawOffer != me) deliver(account(t.drawOffer), out(40).b(26).i(t.room).i(t.id));
            t.drawOffer = -1;
        } else if (t.drawOffer != -1 && t.drawOffer != me) {
            toTable(t, out(40).b(25).i(t.room).i(t.id), -1);
            finish(t, -1, true, -1);
        } else {
            t.drawOffer = me;
            toTable(t, out(40).b(24).i(t.room).i(t.id), me);
        }
    }

    /** End of a Caro or Co Tuong game: the loser pays the bet (what he has of it) to the winner; 37 lists the changes. */
    void finish(Table t, int winner, boolean drawn, int except) {
        t.playing = false;
        t.turn = -1;
        t.drawOffer = -1;
        int g = t.zone == 1 ? 0 : 2, loser = drawn ? -1 : other(t, winner);
        Account l = loser == -1 ? null : account(loser);
        long pay = l == null ? 0 : Math.max(0, Math.min(t.bet, l.dou));
        StandInServer.Out m = out(40).b(37);
        for (int id : t.seat) {
            Account a = id == -1 ? null : account(id);
            if (a == null) continue;
            int outcome = drawn ? 0 : id == winner ? 1 : -1;
            long delta = outcome * pay;
            a.dou += delta;
            a.played[g]++;
            if (outcome > 0) a.won[g]++;
            m.b(outcome).i(id).i((int) delta).i(0);
        }
        toTable(t, m, except);
    }

    /** A player leaves or drops during a game. */
    private void abandon(Table t, int me) {
        if (t.zone == 3) {
            Vector<Byte> h = t.hands.remove(me);
            t.passed.removeElement(me);
            if (h == null) return;
            Vector<Integer> left = holders(t);
            if (left.size() == 1 && t.places == 0) { t.lastWinner = left.elementAt(0); endTienLen(t, me, false, me); return; }
            if (left.size() <= 1) { endTienLen(t, left.isEmpty() ? -1 : left.elementAt(0), !left.isEmpty(), me); return; }
            if (t.turn == me) {
                int next = nextPlayer(t, me);
                if (next == -1) { t.passed.removeAllElements(); next = nextPlayer(t, me); }
                t.turn = next;
                toTable(t, out(40).b(49).i(t.room).i(t.id).i(me).i(next).z(false), me);
            }
        } else {
            int w = other(t, me);
            toTable(t, out(40).b(27).i(t.room).i(t.id).i(me), me);
            finish(t, w, false, me);
        }
    }

    // ================================================================ money
    private void exchange(StandInServer.Conn c, DataInputStream in) throws IOException {
        int sub = in.readInt(), amount = in.readInt();
        Account a = c.acc;
        boolean ok = amount > 0;
        if (ok && sub == 1 && a.gold >= amount) { a.gold -= amount; a.dou += 100L * amount; }
        else if (ok && sub == 2 && a.gold >= amount) { a.gold -= amount; a.rice += 10L * amount; }
        else if (ok && sub == 3 && a.dou >= amount && amount >= 100) { a.dou -= amount - amount % 100; a.gold += amount / 100; }
        else ok = false;
        if (ok) c.send(stats(a));
        else alert(c, "Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 \u0111\u1ed5i");
    }

    private void transfer(StandInServer.Conn c, DataInputStream in) throws IOException {
        String nick = in.readUTF();
        int amount = in.readInt();
        Account a = c.acc, b = accountByName(nick);
        if (b == null || b == a) alert(c, "Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi nh\u1eadn " + nick);
        else if (amount <= 0 || a.dou < amount) alert(c, "Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 chuy\u1ec3n");
        else {
            a.dou -= amount;
            b.dou += amount;
            c.send(stats(a));
            alert(c, "\u0110\u00e3 chuy\u1ec3n " + amount + " \u0111\u1eadu cho " + display(b));
            deliver(b, stats(b));
        }
    }

    private void bank(StandInServer.Conn c, DataInputStream in) throws IOException {
        int sub = in.available() > 0 ? in.readByte() : 0;
        if (sub == 1) {
            String title = in.readUTF(), serial = in.available() > 0 ? in.readUTF() : "";
            StandInServer.log("card charge " + title + " " + serial + " (unpaid)");
            c.send(out(45).b(0).u("Th\u1ebb kh\u00f4ng h\u1ee3p l\u1ec7: m\u00e1y ch\u1ee7 th\u1eed nghi\u1ec7m kh\u00f4ng nh\u1eadn thanh to\u00e1n. T\u00e0i kho\u1ea3n kh\u00f4ng \u0111\u01b0\u1ee3c c\u1ed9ng ti\u1ec1n."));
            return;
        }
        c.send(out(44).b(0).u("N\u1ea1p qua SMS").u("MGO NAP").u("8785")
                .b(1).b(1).u("N\u1ea1p th\u1ebb c\u00e0o").u("S\u1ed1 serial:").u("M\u00e3 th\u1ebb:")
                .b(4).b(1).u("G\u1ecdi h\u1ed7 tr\u1ee3").u("T\u1ed5ng \u0111\u00e0i").u("19001234"));
    }

    // ================================================================ shop and wardrobe
    private void shop(StandInServer.Conn c, DataInputStream in) throws IOException {
        int sub = in.readByte();
        Account a = c.acc;
        if (sub == 1) {
            int cat = in.readByte(), offset = in.readInt(), count = in.readInt();
            Vector<String[]> items = new Vector<String[]>();
            for (String[] s : SHOP) if (Integer.parseInt(s[7]) == cat || cat < 0 || cat > 2) items.addElement(s);
            StandInServer.Out m = out(46).b(1).b(cat).i(items.size());
            for (int k = Math.max(0, offset); k < items.size() && k < offset + count; k++) {
                String[] s = items.elementAt(k);
                m.u(s[0]).i(Integer.parseInt(s[2])).i(Integer.parseInt(s[8])).u(s[1]).i(0).i(0).i(0).b(-1).i(Integer.parseInt(s[6]) * 86400)
                        .i(Integer.parseInt(s[4])).i(Integer.parseInt(s[5])).i(Integer.parseInt(s[3]));
            }
            c.send(m);
        } else if (sub == 2) {
            String code = in.readUTF();
            int cur = in.readByte();
            String[] s = null;
            for (String[] x : SHOP) if (x[0].equals(code)) s = x;
            long price = s == null ? 0 : Long.parseLong(s[cur == 1 ? 5 : 4]);
            String err = null;
            if (s == null) err = "Kh\u00f4ng c\u00f3 m\u00f3n h\u00e0ng n\u00e0y";
            else if (a.level < Integer.parseInt(s[3])) err = "B\u1ea1n ch\u01b0a \u0111\u1ee7 c\u1ea5p \u0111\u1ed9";
            else if ((cur == 1 ? a.rice : a.gold) < price) err = "Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n mua";
            if (err != null) { c.send(out(46).b(2).b(0).u(err)); return; }
            if (cur == 1) a.rice -= price; else a.gold -= price;
            if (!a.owned.contains(code)) a.owned.addElement(code);
            int days = Integer.parseInt(s[6]);
            if (days > 0) a.expiry.put(code, System.currentTimeMillis() + days * 86400000L);
            c.send(out(46).b(2).b(1));
            c.send(stats(a));
        }
    }

    private void wardrobe(StandInServer.Conn c, DataInputStream in) throws IOException {
        int sub = in.readByte();
        Account a = c.acc;
        if (sub == 1) {
            StandInServer.Out m = out(41).b(1).b(0);
            for (String code : a.owned) {
                String[] s = null;
                for (String[] x : SHOP) if (x[0].equals(code)) s = x;
                if (s == null || !s[7].equals("0") && !s[7].equals("1")) continue;
                Long until = a.expiry.get(code);
                int left = until == null ? 0 : (int) Math.max(0, (until - System.currentTimeMillis()) / 1000);
                m.u(code).i(Integer.parseInt(s[2])).i(Integer.parseInt(s[8])).u(s[1]).i(0).i(0).i(0).b(-1).z(a.worn.contains(code)).i(left);
            }
            c.send(m);
        } else if (sub == 2) {
            int n = in.readInt();
            a.worn.removeAllElements();
            for (int k = 0; k < n; k++) {
                String code = in.readUTF();
                if (a.owned.contains(code)) a.worn.addElement(code);
            }
            a.avatarKey = avatarKey(a);
            a.avatarVer++;
            StandInServer.Out pic = picture(a.avatarKey), m = out(41).b(2).i(a.id).u(a.avatarKey);
            c.send(pic);
            c.send(m);
            for (StandInServer.Conn o : onMap(c.map, c.area, c)) {
                o.send(pic);
                o.send(m);
            }
        }
    }

    private void image(StandInServer.Conn c, DataInputStream in) throws IOException {
        int group = in.readByte(), kind = in.readByte();
        if (group == 12 && kind == 4) { int id = in.readInt(); c.send(out(96).b(12).b(4).i(id).blob(StandInImages.icon(id))); }
        else if (group == 12 && kind == 5) c.send(picture(in.readUTF()));
        else if (group == 16 && kind == 1) { int id = in.readInt(); c.send(out(96).b(16).b(1).i(id).blob(StandInImages.picture(id))); }
        else if (group == 10 && kind == 1) {
            int crop = in.readInt(), level = in.readByte();
            c.send(out(96).b(10).b(1).i(crop).b(level).blob(StandInImages.plant(crop, level)));
        } else if (group == 10 && kind == 2) { int id = in.readInt(); c.send(out(96).b(10).b(2).i(id).blob(StandInImages.icon(id))); }
    }

    // ================================================================ profile, wall, friends, mail
    private void profile(StandInServer.Conn c, DataInputStream in) throws IOException {
        int cat = in.readByte(), act = in.readByte();
        Account me = c.acc;
        if (cat == 2 && (act == 1 || act == 2)) {
            Account a = act == 1 ? account(in.readInt()) : accountByName(in.readUTF());
            if (a == null) { c.send(out(93).b(2).b(3).b(0).u("Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi ch\u01a1i")); return; }
            StandInServer.Out m = out(93).b(2).b(2).b(1).i(a.slot).i(a.id).u(a.user).u("").u(a.fullName).b(a.gender)
                    .s(a.birthYear).u(a.phone).u(a.email).u(a.note).u(a.comment).i(a.locId);
            if (a.locId != -1) m.u(LOCATIONS[a.locId]);
            c.send(m);
        } else if (cat == 2 && act == 3) {              // save: the fields of 93/2/2 (from the avatar slot on)
            in.readInt();
            in.readInt();
            in.readUTF();                               // the account name, read-only
            String p = in.readUTF();                    // a new password, or ""
            me.fullName = in.readUTF();
            me.gender = in.readByte();
            me.birthYear = in.readShort();
            me.phone = in.readUTF();
            me.email = in.readUTF();
            me.note = in.readUTF();
            me.comment = in.readUTF();
            int loc = in.readInt();
            me.locId = loc >= 0 && loc < LOCATIONS.length ? loc : -1;
            if (p.length() >= 3) me.pass = p;
            c.send(out(93).b(2).b(3).b(1).u("\u0110\u00e3 l\u01b0u th\u00f4ng tin"));
        } else if (cat == 3) wall(c, act, in);
        else if (cat == 4) {
            StandInServer.Out m = out(93).b(4).b(act).b(1);
            for (int k = 0; k < LOCATIONS.length; k++) m.i(k).u(LOCATIONS[k]);
            c.send(m);
        }
    }

    Post newPost(int owner, int author, String text) {
        Post p = new Post();
        p.id = nextPostId++;
        p.ownerId = owner;
        p.authorId = author;
        p.text = text;
        return p;
    }

    Post post(int id) {
        for (Account a : byId.values()) for (Post p : a.wall) if (p.id == id) return p;
        return null;
    }

    static String time(long t) {
        Calendar k = Calendar.getInstance();
        k.setTimeInMillis(t);
        return String.format("%02d:%02d %02d/%02d", k.get(Calendar.HOUR_OF_DAY), k.get(Calendar.MINUTE), k.get(Calendar.DAY_OF_MONTH), k.get(Calendar.MONTH) + 1);
    }

    /** 93/3/1: the page of uid's wall that c asked for last; sent again after c's post, like or comment there. */
    private void wallPage(StandInServer.Conn c, int uid) {
        Account me = c.acc, a = account(uid);
        StandInServer.Out r = out(93).b(3).b(1).i(uid);
        if (a == null) { c.send(r.b(-1).u("Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi ch\u01a1i")); return; }
        r.b(1);
        for (int k = a.wall.size() - 1 - c.wallPage * 10, n = 0; k >= 0 && n < 10; k--, n++) {
            Post p = a.wall.elementAt(k);
            Account au = account(p.authorId);
            r.i(p.authorId).u("").u(display(au)).i(au.slot).i(p.id).u(p.text).u(time(p.time)).i(p.comments.size())
                    .i(p.likes.size()).i(p.likes.contains(me.id) ? 1 : 0).z(me.friends.contains(p.authorId));
        }
        c.send(r);
    }

    private void wall(StandInServer.Conn c, int act, DataInputStream in) throws IOException {
        Account me = c.acc;
        StandInServer.Out r = out(93).b(3).b(act);
        switch (act) {
            case 1: {
                int uid = in.readInt();
                c.wallPage = in.readInt();
                wallPage(c, uid);
                return;
            }
            case 3: {
                Post p = post(in.readInt());
                if (p == null) { c.send(r.b(-1).u("B\u00e0i vi\u1ebft kh\u00f4ng c\u00f2n")); return; }
                r.b(1).i(p.id);
                for (int id : p.likes) { Account a = account(id); r.i(0).i(id).u(display(a)).i(a.slot).u("").z(false); }
                c.send(r);
                return;
            }
            case 4: {
                Post p = post(in.readInt());
                int page = in.available() >= 4 ? in.readInt() : 0;
                if (p == null) { c.send(r.b(-1)); return; }
                r.b(1).i(p.id);
                for (int k = page * 10; k < p.comments.size() && k < page * 10 + 10; k++) {
                    Post m = p.comments.elementAt(k);
                    Account a = account(m.authorId);
                    r.i(m.id).u(m.text).i(a.id).u(display(a)).i(a.slot).u(time(m.time)).z(m.authorId == me.id);
                }
                c.send(r);
                return;
            }
            case 5: {
                Account owner = account(in.readInt());
                in.readUTF();
                String text = in.readUTF();
                if (owner == null || text.trim().length() == 0) { c.send(r.b(-1).u("Kh\u00f4ng \u0111\u0103ng \u0111\u01b0\u1ee3c")); return; }
                owner.wall.addElement(newPost(owner.id, me.id, text));
                c.send(r.b(1));
                wallPage(c, owner.id);
                return;
            }
            case 6: {
                in.readInt();
                Post p = post(in.readInt());
                String text = in.readUTF();
                if (p == null) { c.send(r.b(-1).u("B\u00e0i vi\u1ebft kh\u00f4ng c\u00f2n")); return; }
                p.comments.addElement(newPost(p.id, me.id, text));
                c.send(r.b(1));
                wallPage(c, p.ownerId);
                return;
            }
            case 7: {
                in.readInt();
                Post p = post(in.readInt());
                boolean like = in.available() > 0 ? in.readBoolean() : true;
                if (p == null) { c.send(r.b(-1).u("B\u00e0i vi\u1ebft kh\u00f4ng c\u00f2n")); return; }
                p.likes.removeElement(me.id);
                if (like) p.likes.addElement(me.id);
                c.send(r.b(1));
                wallPage(c, p.ownerId);
                return;
            }
            case 8: {
                Post p = post(in.readInt());
                if (p == null || (p.ownerId != me.id && p.authorId != me.id)) { c.send(r.b(-1).u("B\u1ea1n kh\u00f4ng xo\u00e1 \u0111\u01b0\u1ee3c b\u00e0i n\u00e0y")); return; }
                account(p.ownerId).wall.removeElement(p);
                c.send(r.b(1));
                return;
            }
            case 9: {
                in.readInt();
                Post p = post(in.readInt());
                int cid = in.readInt();
                Post m = null;
                if (p != null) for (Post x : p.comments) if (x.id == cid) m = x;
                if (m == null || (m.authorId != me.id && p.ownerId != me.id)) { c.send(r.b(-1).u("Kh\u00f4ng xo\u00e1 \u0111\u01b0\u1ee3c")); return; }
                p.comments.removeElement(m);
                c.send(r.b(1));
                wallPage(c, p.ownerId);
                return;
            }
            default:
                c.send(r.b(-1).u(""));
        }
    }

    private void friends(StandInServer.Conn c, DataInputStream in) throws IOException {
        int sub = in.readByte();
        Account me = c.acc;
        switch (sub) {
            case 1: {
                int uid = in.readInt();
                Account a = account(uid);
                if (a == null) { c.send(out(121).b(1).z(false).u("Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi ch\u01a1i")); return; }
                StandInServer.Out m = out(121).b(1).z(true).i(uid);
                for (int id : a.friends) {
                    Account f = account(id);
                    m.i(id).u(display(f)).u("").i(f.slot).u(f.wall.isEmpty() ? "" : f.wall.lastElement().text).z(f.conn != null);
                }
                c.send(m);
                return;
            }
            case 2: case 3: {
                StandInServer.Out m = out(121).b(sub).z(true);
                for (int id : sub == 2 ? me.requestsIn : me.requestsOut) { Account f = account(id); m.i(id).u(display(f)).u("").i(f.slot); }
                c.send(m);
                return;
            }
            case 5: case 7: case 8: {
                Account a = account(in.readInt());
                if (a == null) { c.send(out(121).b(sub).z(false).u("Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi ch\u01a1i")); return; }
                Integer mid = me.id, aid = a.id;
                if (sub == 5 && !me.requestsIn.contains(aid)) { c.send(out(121).b(5).z(false).u("Kh\u00f4ng c\u00f3 l\u1eddi m\u1eddi n\u00e0y")); return; }
                me.requestsIn.removeElement(aid);
                a.requestsOut.removeElement(mid);
                me.requestsOut.removeElement(aid);
                a.requestsIn.removeElement(mid);
                if (sub == 5) {
                    if (!me.friends.contains(aid)) me.friends.addElement(aid);
                    if (!a.friends.contains(mid)) a.friends.addElement(mid);
                } else if (sub == 8) {
                    me.friends.removeElement(aid);
                    a.friends.removeElement(mid);
                }
                c.send(out(121).b(sub).z(true).u(""));
                return;
            }
            case 6: case 9: {
                Account a = sub == 6 ? accountByName(in.readUTF()) : account(in.readInt());
                String msg = in.available() > 0 ? in.readUTF() : "";
                String err = null;
                if (a == null) err = "Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi ch\u01a1i";
                else if (a == me) err = "Kh\u00f4ng th\u1ec3 k\u1ebft b\u1ea1n v\u1edbi ch\u00ednh m\u00ecnh";
                else if (me.friends.contains(a.id)) err = display(a) + " \u0111\u00e3 l\u00e0 b\u1ea1n c\u1ee7a b\u1ea1n";
                else if (me.requestsOut.contains(a.id)) err = "B\u1ea1n \u0111\u00e3 g\u1eedi l\u1eddi m\u1eddi r\u1ed3i";
                if (err != null) { c.send(out(121).b(sub).z(false).u(err)); return; }
                me.requestsOut.addElement(a.id);
                a.requestsIn.addElement(me.id);
                c.send(out(121).b(sub).z(true).u(""));
                StandInServer.Out n = out(121).b(13).i(0).i(me.id).u(display(me)).u(msg);
                if (a.conn != null) a.conn.send(n); else a.pending.addElement(n);
                return;
            }
            default:
                StandInServer.warn("unknown friend request " + sub);
        }
    }

    private void mail(StandInServer.Conn c, DataInputStream in) throws IOException {
        int how = in.readByte();
        Account to = how == 1 ? account(in.readInt()) : accountByName(in.readUTF());
        String text = in.readUTF();
        if (to == null) { alert(c, "Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi nh\u1eadn"); return; }
        StandInServer.Out m = out(20).b(1).i(c.acc.id).u(display(c.acc)).u(text).b(0);
        if (to.conn != null) to.conn.send(m); else to.pending.addElement(m);
        alert(c, "\u0110\u00e3 g\u1eedi tin nh\u1eafn t\u1edbi " + display(to));
    }

    // ================================================================ farm (zone 10)
    Farm newFarm() {
        Farm f = new Farm();
        for (int k = 0; k < 6; k++) addPlot(f);
        f.bag.put(1, 5);
        return f;
    }

    static void addPlot(Farm f) {
        f.plots.addElement(new int[]{f.plots.size(), 0, 0, 0, 0, 0, 0});
        f.plotStart.addElement(0L);
        f.plotWater.addElement(0L);
        f.plotBy.addElement(new Hashtable<Integer, int[]>());
    }

    static final int WATER_SECONDS = 600;   // a plot may be watered again this long after sowing or watering

    static int[] by(Farm f, int k, int accountId) {
        int[] b = f.plotBy.elementAt(k).get(accountId);
        if (b == null) f.plotBy.elementAt(k).put(accountId, b = new int[3]);
        return b;
    }

    /** A pest (0) or weed (1) is removed: it no longer counts as dropped by whoever dropped it. */
    static void unmark(Farm f, int k, int kind) {
        for (int[] b : f.plotBy.elementAt(k).values()) if (b[kind] > 0) { b[kind]--; return; }
    }

    static int[] crop(int id) {
        for (int[] c : CROPS) if (c[0] == id) return c;
        return null;
    }

    static String cropName(int id) {
        for (int k = 0; k < CROPS.length; k++) if (CROPS[k][0] == id) return CROP_NAMES[k];
        return "";
    }

    /** Plot record P without its first three fields (P') as PlayerStats reads it: plotId, crop, name, pests, weeds,
     *  the viewer's pests and weeds, seconds until it may be watered, fertilised, the viewer's thefts, yield,
     *  harvests, grow seconds, seconds grown, units stolen, health. The client computes the stage. */
    private void plotTail(StandInServer.Out m, Farm f, int k, int viewer) {
        int[] p = f.plots.elementAt(k), cr = crop(p[1]), mine = by(f, k, viewer);
        long now = System.currentTimeMillis();
        int dur = cr == null ? 0 : cr[3], el = cr == null ? 0 : (int) Math.min(dur, (now - f.plotStart.elementAt(k)) / 1000);
        int wait = cr == null ? 0 : (int) Math.max(0, WATER_SECONDS - (now - f.plotWater.elementAt(k)) / 1000);
        m.i(p[0]).i(p[1]).u(cropName(p[1])).b(p[2]).b(p[3]).b(mine[0]).b(mine[1]).i(wait).b(p[4]).b(mine[2])
                .i(cr == null ? 0 : cr[4]).b(p[6]).i(dur).i(el).b(p[5]).b(p[1] == 0 ? 0 : 100);
    }

    private void plot(StandInServer.Out m, Farm f, int k, int viewer) {
        int[] p = f.plots.elementAt(k), cr = crop(p[1]);
        long end = cr == null ? 0 : f.plotStart.elementAt(k) + cr[3] * 1000L;
        m.b(1).l(end).i(0);
        plotTail(m, f, k, viewer);
    }

    private void sendFarm(StandInServer.Conn c, Account a, int sub) {
        Farm f = a.farm;
        // header as ItemData reads it: id, name, level, xp, xp of the next level, money, icon (0: none)
        StandInServer.Out m = out(99).b(1).b(sub).i(a.id).u(display(a)).i(f.level).i(f.exp).i(f.level * 100)
                .l(a.dou).i(0).b(f.plots.size());
        for (int k = 0; k < f.plots.size(); k++) plot(m, f, k, c.acc.id);
        c.send(m);
    }

    private StandInServer.Out farmStats(Account a) {
        Farm f = a.farm;
        return out(42).b(22).i(10).i(a.id).i(f.level).i(f.exp).i(f.level * 100).i(0).l(a.dou).l(a.rice).l(0);
    }

    private void farm99(StandInServer.Conn c, DataInputStream in) throws IOException {
        Account a = c.acc;
        Farm f = a.farm;
        int group = in.readByte();
        if (group == 1) {
            int sub = in.readByte();
            if (sub == 120) { c.farmOwner = a.id; sendFarm(c, a, 120); }
            else if (sub == 96) {
                Account o = account(in.readInt());
                if (o == null || !o.hasChar) c.send(out(99).b(1).b(96).i(-1));
                else { c.farmOwner = o.id; sendFarm(c, o, 96); }
            } else if (sub == 94) {
                int price = 1000 * f.plots.size();
                c.farmPlotOffer = price;
                c.send(out(99).b(1).b(94).i(price).i(Math.max(1, f.plots.size() - 5)));
            } else if (sub == 93) {
                if (c.farmPlotOffer < 0) return;        // no offer pending: nothing to buy
                int price = c.farmPlotOffer;
                c.farmPlotOffer = -1;
                if (f.level < Math.max(1, f.plots.size() - 5)) {
                    c.send(out(99).b(5).b(0).i(0).u("N\u00f4ng tr\u1ea1i").u("Ch\u01b0a \u0111\u1ee7 c\u1ea5p \u0111\u1ec3 mua \u0111\u1ea5t").b(0));
                    return;
                }
                if (a.dou < price || f.plots.size() >= 16) {
                    c.send(out(99).b(5).b(0).i(0).u("N\u00f4ng tr\u1ea1i").u("Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n mua \u0111\u1ea5t").b(0));
                    return;
                }
                a.dou -= price;
                addPlot(f);
                c.send(out(99).b(1).b(93).i(f.plots.size()));
                sendFarm(c, a, 120);
                c.send(farmStats(a));
            }
        } else if (group == 3) {
            int sub = in.readByte();
            if (sub >= 121 && sub <= 123) {
                StandInServer.Out m = out(99).b(3).b(sub);
                Vector<int[]> list = new Vector<int[]>();
                for (int[] cr : CROPS) if (cr[6] == sub - 120) list.addElement(cr);     // page k holds the items of kind k
                m.i(list.size());
                for (int[] cr : list) {
                    // text item: id, name, level, kind, price, -, description; seed: id, name, level, kind, price, yield,
                    // harvests, sell price, base sell price, grow seconds, regrow seconds
                    if (sub == 123) m.i(cr[0]).u(cropName(cr[0])).i(cr[1]).b(cr[6]).i(cr[2]).i(0).u("B\u00f3n cho c\u00e2y \u0111ang l\u1edbn");
                    else m.i(cr[0]).u(cropName(cr[0])).i(cr[1]).b(cr[6]).i(cr[2]).i(cr[4]).b(1).i(cr[5]).i(cr[5]).i(cr[3]).i(0);
                }
                c.send(m);
            } else if (sub == 94) {
                int id = in.readInt(), n = in.readInt();
                int[] cr = crop(id);
                if (cr == null || n <= 0 || a.dou < (long) cr[2] * n || f.level < cr[1]) { c.send(out(99).b(3).b(94).z(false)); return; }
                a.dou -= (long) cr[2] * n;
                add(f.bag, id, n);
                c.send(out(99).b(3).b(94).z(true).i(id).u(cropName(id)).i(cr[6]).i(n));     // the amount bought: the client adds it
                c.send(farmStats(a));
            }
        } else if (group == 2) farmActions(c, in);
    }

    /** Batched farm actions {i code, i plotId, [i itemId for 84/85]}*, each answered by 99/2/80 for its plot.
     *  Own farm: 85 sow, 84 fertilise, 93 clear, 94 water, 91/89 remove a pest/weed, 88 harvest.
     *  A friend's farm: 92/90 drop a pest/weed, 91/89 remove one, 94 water, 87 steal one unit of a ripe crop. */
    private void farmActions(StandInServer.Conn c, DataInputStream in) throws IOException {
        Account me = c.acc, owner = account(c.farmOwner) == null ? me : account(c.farmOwner);
        boolean own = owner == me;
        Farm f = owner.farm;
        while (in.available() >= 8) {
            int code = in.readInt(), plotId = in.readInt(), item = code == 84 || code == 85 ? in.readInt() : 0, k = -1;
            for (int j = 0; j < f.plots.size(); j++) if (f.plots.elementAt(j)[0] == plotId) k = j;
            if (k < 0) continue;
            int[] p = f.plots.elementAt(k), cr = crop(p[1]);
            boolean ripe = cr != null && System.currentTimeMillis() - f.plotStart.elementAt(k) >= cr[3] * 1000L;
            Integer have = me.farm.bag.get(item);
            String text = "Kh\u00f4ng l\u00e0m \u0111\u01b0\u1ee3c";
            if (own && code == 85 && p[1] == 0 && have != null && have > 0 && crop(item) != null && crop(item)[6] < 3) {
                add(me.farm.bag, item, -1);
                p[1] = item; p[2] = p[3] = p[4] = p[5] = p[6] = 0;
                f.plotStart.setElementAt(System.currentTimeMillis(), k);
                f.plotWater.setElementAt(System.currentTimeMillis(), k);
                f.plotBy.elementAt(k).clear();
                text = "\u0110\u00e3 gieo " + cropName(item);
            } else if (own && code == 84 && p[1] != 0 && have != null && have > 0) {
                add(me.farm.bag, item, -1);
                p[4] = 1;
                text = "\u0110\u00e3 b\u00f3n ph\u00e2n";
            } else if (own && code == 93) { p[1] = p[4] = 0; text = "\u0110\u00e3 d\u1ecdn \u0111\u1ea5t"; }
            else if (code == 91 && p[2] > 0) { p[2]--; unmark(f, k, 0); if (!own) me.farm.kindness++; text = "\u0110\u00e3 b\u1eaft s\u00e2u"; }
            else if (code == 89 && p[3] > 0) { p[3]--; unmark(f, k, 1); if (!own) me.farm.kindness++; text = "\u0110\u00e3 nh\u1ed5 c\u1ecf"; }
            else if (code == 94 && p[1] != 0) { f.plotWater.setElementAt(System.currentTimeMillis(), k); text = "\u0110\u00e3 t\u01b0\u1edbi n\u01b0\u1edbc"; }
            else if (own && code == 88 && ripe) {
                add(f.stock, p[1], Math.max(1, cr[4] - p[5]));
                p[6]++;
                p[1] = p[4] = 0;
                f.fame++;
                f.exp += 10;
                if (f.exp >= f.level * 100) { f.exp -= f.level * 100; f.level++; }
                text = "\u0110\u00e3 thu ho\u1ea1ch";
            } else if (!own && (code == 92 || code == 90) && p[1] != 0) { if (code == 92) p[2]++; else p[3]++; by(f, k, me.id)[code == 92 ? 0 : 1]++; text = "\u0110\u00e3 th\u1ea3"; }
            else if (!own && code == 87 && ripe && p[5] < cr[4] / 2 && by(f, k, me.id)[2] == 0) {
                p[5]++; by(f, k, me.id)[2]++; me.farm.thefts++; add(me.farm.stock, p[1], 1); text = "\u0110\u00e3 h\u00e1i tr\u1ed9m";
            }
            c.send(plotRecord(owner, k, code, me.id).u(text));
            toViewers(owner, k, code, c);
        }
        c.send(farmStats(me));
    }

    /** Plot k's record as after an action (99/2/80 without its text). */
    private StandInServer.Out plotRecord(Account owner, int k, int code, int viewer) {
        StandInServer.Out m = out(99).b(2).b(80).b(code).l(System.currentTimeMillis()).i(owner.id);
        plotTail(m, owner.farm, k, viewer);
        return m;
    }

    /** Plot k's record, with no text, to each player but except who is looking at the owner's farm. */
    private void toViewers(Account owner, int k, int code, StandInServer.Conn except) {
        for (Account a : byId.values())
            if (a.conn != null && a.conn != except && a.conn.zone == 10 && a.conn.farmOwner == owner.id)
                a.conn.send(plotRecord(owner, k, code, a.id).u(""));
    }

    /** The plots that reached their next stage (of five) between since and now go to the players looking at their farm. */
    synchronized long grown(long since) {
        long now = System.currentTimeMillis();
        for (Account o : byId.values())
            for (int k = 0; k < o.farm.plots.size(); k++) {
                int[] cr = crop(o.farm.plots.elementAt(k)[1]);
                long start = o.farm.plotStart.elementAt(k), stage = cr == null ? 0 : cr[3] * 200L;     // ms per stage
                if (stage > 0 && Math.min(5, (since - start) / stage) != Math.min(5, (now - start) / stage)) toViewers(o, k, 0, null);
            }
        return now;
    }

    static void add(Hashtable<Integer, Integer> h, int key, int n) {
        Integer had = h.get(key);
        if ((had == null ? 0 : had) + n > 0) h.put(key, (had == null ? 0 : had) + n); else h.remove(key);
    }

    private void farm98(StandInServer.Conn c, DataInputStream in) throws IOException {
        Account a = c.acc;
        Farm f = a.farm;
        int sec = in.readByte();
        if (sec == 5) {
            Account o = account(in.readInt());
            if (o != null) c.send(out(98).b(5).i(o.id).u(display(o)).i(o.farm.thefts).i(o.farm.kindness).i(o.farm.fame));
        } else if (sec == 7) {
            int sub = in.readByte();
            StandInServer.Out m = out(98).b(7).b(sub);
            if (sub == 1 || sub == 2) {
                m.i(a.friends.size());
                for (int id : a.friends) { Account o = account(id); m.i(id).u(display(o)).i(0); }     // id, name, icon (0: none)
            } else {
                Vector<Account> all = new Vector<Account>(byId.values());
                final boolean rich = sub == 91;
                Collections.sort(all, new Comparator<Account>() {
                    public int compare(Account x, Account y) { return Long.signum(rich ? y.dou - x.dou : y.farm.level * 100000L + y.farm.exp - x.farm.level * 100000L - x.farm.exp); }
                });
                int n = Math.min(20, all.size());
                m.i(n);
                for (int k = 0; k < n; k++) { Account o = all.elementAt(k); m.i(o.id).u(display(o)).l(o.dou).i(o.farm.level).i(0); }
            }
            c.send(m);
        } else if (sec == 15) {
            int sub = in.readByte();
            if (sub == 120) {
                StandInServer.Out m = out(98).b(15).b(120).i(f.bag.size());
                for (Map.Entry<Integer, Integer> e : f.bag.entrySet()) {
                    int[] cr = crop(e.getKey());
                    m.i(e.getKey()).u(cropName(e.getKey())).b(cr == null ? 0 : cr[6]).i(e.getValue());
                }
                c.send(m);
            } else if (sub == 91) {
                int item = in.readInt(), n = in.readInt();
                Integer have = f.bag.get(item);
                int given = 0;
                for (int k = 0; k < n; k++) {
                    Account o = account(in.readInt());
                    if (o == null || o == a || have == null || have - given <= 0) continue;
                    given++;
                    add(o.farm.bag, item, 1);
                }
                add(f.bag, item, -given);
                c.send(out(98).b(15).b(91).u(given > 0 ? "\u0110\u00e3 t\u1eb7ng qu\u00e0 cho " + given + " ng\u01b0\u1eddi" : "Kh\u00f4ng t\u1eb7ng \u0111\u01b0\u1ee3c qu\u00e0"));
            }
        } else if (sec == 18) {
            int sub = in.readByte();
            if (sub == 120) {
                StandInServer.Out m = out(98).b(18).b(120).i(f.stock.size());
                for (Map.Entry<Integer, Integer> e : f.stock.entrySet()) m.i(e.getKey()).u(cropName(e.getKey())).i(e.getValue()).i(crop(e.getKey())[5]);
                c.send(m);
            } else if (sub == 92) {
                long earned = 0;
                for (Map.Entry<Integer, Integer> e : f.stock.entrySet()) earned += (long) e.getValue() * crop(e.getKey())[5];
                f.stock.clear();
                a.dou += earned;
                c.send(out(98).b(18).b(92).i((int) Math.min(Integer.MAX_VALUE, a.dou)));     // the money now
                c.send(farmStats(a));
            } else if (sub == 93) {
                int id = in.readInt(), n = in.readInt();
                Integer had = f.stock.get(id);
                int have = had == null ? 0 : had;
                n = Math.max(0, Math.min(n, have));
                if (n > 0) a.dou += (long) n * crop(id)[5];
                if (have - n > 0) f.stock.put(id, have - n); else f.stock.remove(id);
                c.send(out(98).b(18).b(93).i(id).i(have - n).i((int) Math.min(Integer.MAX_VALUE, a.dou)));
                c.send(farmStats(a));
            }
        }
    }
}

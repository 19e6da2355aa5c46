import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

// The farm (zone 10), run as a user runs it: log in as alice, go through the farm door of the world,
// work the plots, the seed shop, the stock room, bob's farm, top lists and gifts, home and back to the
// world; against the stand-in server. Then the rules the jobs rest on: plot timing and the farm's limits.
public class FarmTest {
    static StandInState.Account alice, bob;

    interface Cond {
        boolean ok() throws Exception;
    }

    /**
     * 200 tries of 50 ms: about 10 s. An exception from the condition ends the wait at once.
     */
    static void until(String what, Cond cond) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (cond.ok()) {
                return;
            }
            Emulator.pause(50);
        }
        throw new AssertionError("never: " + what);
    }

    // two accounts with a character, friends of each other; fresh farms: alice's plot 0 ripe, plot 1 growing with
    // a pest and a weed, a seed and fertiliser in her bag, a harvest in her stock; bob's plot 0 ripe, plot 1 at stage 3
    static void fixture() {
        StandInState s = Emulator.server.state;
        // Changed under the state's own lock, the same lock ripenOnTheOpenFarm takes.
        synchronized (s) {
            // The accounts are made once a JVM, but money and farms are reset for every test.
            if (alice == null) {
                alice = account(s, "alice");
                bob = account(s, "bob");
                StandInState.Account carol = account(s, "carol");
                // carol has no character, and so no farm to visit.
                carol.hasChar = false;
                alice.friends.addElement(new Integer(bob.id));
                alice.friends.addElement(new Integer(carol.id));
                bob.friends.addElement(new Integer(alice.id));
            }
            alice.dou = bob.dou = 10000;
            alice.farm = s.newFarm();
            bob.farm = s.newFarm();
            grow(alice.farm, 0, 1, 400);
            // Crop 2 for 200 s: still growing.
            grow(alice.farm, 1, 2, 200);
            // Index 2 of a plot holds its pests, index 3 its weeds.
            alice.farm.plots.elementAt(1)[2] = 1;
            alice.farm.plots.elementAt(1)[3] = 1;
            alice.farm.bag.put(new Integer(101), new Integer(2));
            alice.farm.stock.put(new Integer(1), new Integer(8));
            alice.farm.stock.put(new Integer(2), new Integer(3));
            grow(bob.farm, 0, 1, 400);
            // 400 s of crop 2 puts bob's plot 1 at stage 3.
            grow(bob.farm, 1, 2, 400);
            bob.farm.thefts = 2;
            bob.farm.kindness = 1;
            bob.farm.fame = 3;
        }
    }

    static StandInState.Account account(StandInState s, String user) {
        StandInState.Account a = new StandInState.Account();
        // Ids come from the state's counter. Each account is registered under both its user and
        // its id.
        a.id = s.nextUserId++;
        a.user = a.tag = a.name = a.fullName = user;
        a.pass = "secret";
        a.hasChar = true;
        a.farm = s.newFarm();
        a.avatarKey = s.avatarKey(a);
        s.byUser.put(user, a);
        s.byId.put(new Integer(a.id), a);
        return a;
    }

    static void grow(StandInState.Farm f, int plot, int crop, int secondsAgo) {
        f.plots.elementAt(plot)[1] = crop;
        // The start moves back by secondsAgo, so the plot has grown that long. The plot's index
        // must already exist in plotStart.
        f.plotStart.setElementAt(new Long(System.currentTimeMillis() - secondsAgo * 1000L), plot);
    }

    static FarmScreen farm;
    static GameContext game;

    // from the start: the login screen, nick and password typed, the world, the farm door
    static void enterFarm() throws Exception {
        Emulator.startMidlet();
        fixture();
        Emulator.logIn("alice", "secret");
        final GameScreen world = (GameScreen) Emulator.waitFor(GameScreen.class);
        until("a farm door in the world", new Cond() { public boolean ok() throws Exception { return farmDoor(world) != null; } });
        Sprite2 door = farmDoor(world);
        // what the world does when the player walks into the door
        door.target.callback.invoke(new MenuItem2[] {door.target});
        farm = (FarmScreen) Emulator.waitFor(FarmScreen.class);
        // The farm's context is held by the handler chained after the program's dispatcher.
        game = ((GameNetHandler) ServerMessageHandler.getInstance().nextHandler).context;
        // Six plots and a player record mean the farm's data has arrived.
        until("my farm", new Cond() { public boolean ok() { return game.farm.count == 6 && game.player != null; } });
    }

    static Sprite2 farmDoor(GameScreen world) throws Exception {
        Vector v = (Vector) Emulator.field(world, "hotspots");
        for (int i = 0; i < v.size(); i++) {
            Sprite2 h = (Sprite2) v.elementAt(i);
            if (h.target != null && h.target.id == GameState.CMD_ZONE + 10) return h;
        }
        return null;
    }

    static int state() throws Exception {
        return ((Integer) Emulator.field(farm, "state")).intValue();
    }

    // the toolbar: moves to tool button i (own farm 0..5, a friend's 0..4) and picks it
    static void tool(int i) throws Exception {
        // At most 6 steps right, the number of buttons on my own farm.
        for (int k = 0; k < 6 && ((Integer) Emulator.field(farm, "menuIndex")).intValue() != i; k++) Emulator.key(-4);
        Emulator.key(-5);
    }

    // picks the bag's item of that id
    static void bagItem(int id) throws Exception {
        Vector items = (Vector) Emulator.field(game.bag, "items");
        // At most 4 steps right through the bag's items.
        for (int k = 0; k < 4 && ((ImageTile) items.elementAt(game.bag.selectedIndex)).imageId != id; k++) Emulator.key(-4);
        Emulator.key(-5);
    }

    // the cursor to plot p of the page, and fire
    static void plot(int p) throws Exception {
        int at = ((Integer) Emulator.field(farm, "cellIndex")).intValue();
        // A page has 4 plots a row: the column is index % 4, the row index / 4. Example: from 0 to
        // plot 6 is 2 steps right and 1 down.
        for (int k = at % 4; k < p % 4; k++) Emulator.key(-4);
        for (int k = at % 4; k > p % 4; k--) Emulator.key(-3);
        for (int k = at / 4; k < p / 4; k++) Emulator.key(-2);
        for (int k = at / 4; k > p / 4; k--) Emulator.key(-1);
        Emulator.key(-5);
    }

    // My plots with their stages; the plant images come from 96/10
    @Test
    public void enterTheFarmAndSeeMyPlots() throws Exception {
        enterFarm();
        assertTrue(game.farm.isOwn);
        assertEquals("alice", game.player.name);
        assertEquals(1, game.player.width);
        // timestamp holds the money: alice's 10000.
        assertEquals(10000, game.player.timestamp);
        // 400 s of a crop that ripens at 300 s: stage 5.
        assertEquals(5, game.farm.getItem(0).stage);
        assertEquals(1, game.farm.getItem(1).stage);
        assertEquals(1, game.farm.getItem(1).pests);
        assertEquals(0, game.farm.getItem(2).plantId);
        until("the ripe plant's image", new Cond() { public boolean ok() { return GameImages.getPlantImage(1, 5) != null; } });
    }

    // Harvest a ripe plant and kill a pest: one batch, each plot updates; then the weed, and water
    @Test
    public void workMyPlots() throws Exception {
        enterFarm();
        // The harvest and the pest action below go into one batch, and both plots stay marked
        // until the answers come.
        tool(4);                                // harvest
        plot(0);
        Emulator.key(-7);                       // "Thôi": back to the toolbar
        Emulator.key(-3);                       // kill pests and weeds
        Emulator.key(-5);
        plot(1);
        assertEquals("one batch", 2, ((Vector) Emulator.field(farm, "pendingActions")).size());
        assertTrue(farm.cellMarked[0] && farm.cellMarked[1]);
        // Each plot's answer clears its mark.
        until("both plots updated", new Cond() { public boolean ok() { return game.farm.getItem(0).plantId == 0 && game.farm.getItem(1).pests == 0; } });
        assertFalse(farm.cellMarked[0] || farm.cellMarked[1]);
        // The pest is gone, but the weed is still there.
        assertEquals(1, game.farm.getItem(1).weeds);
        plot(1);                                // the weed
        until("the weed gone", new Cond() { public boolean ok() { return game.farm.getItem(1).weeds == 0; } });
        Emulator.key(-7);
        tool(2);                                // water: only once the plot's timer is over
        plot(1);
        // Watering starts the plot's timer.
        until("watered", new Cond() { public boolean ok() { return game.farm.getItem(1).timerSeconds > 0; } });
        plot(1);
        assertFalse("no water before the timer ends", farm.cellMarked[1]);
        // The 8 in stock plus the 8 the ripe plot gave.
        assertEquals(new Integer(16), alice.farm.stock.get(new Integer(1)));
    }

    // Plant a seed from the bag, then fertilise the growing plant
    @Test
    public void plantAndFertilise() throws Exception {
        enterFarm();
        tool(1);                                // the bag
        until("the bag", new Cond() { public boolean ok() { return BaseScreen.activeDialog == game.bag; } });
        // The seed of id 1 and the fertiliser of id 101.
        assertEquals(2, ((Vector) Emulator.field(game.bag, "items")).size());
        bagItem(1);                             // "Chọn" the seed
        assertEquals(9, state());
        plot(2);
        until("plot 2 planted", new Cond() { public boolean ok() { return game.farm.getItem(2).plantId == 1; } });
        // The farm starts with 5 seeds of id 1, and planting used one.
        assertEquals(new Integer(4), alice.farm.bag.get(new Integer(1)));
        Emulator.key(-7);
        tool(1);                                // the bag again: the fertiliser
        bagItem(101);
        plot(1);
        until("plot 1 fertilised", new Cond() { public boolean ok() { return game.farm.getItem(1).fertilizer == 1; } });
        Emulator.key(-7);
        tool(0);                                // clear it: the flag goes with the plant
        plot(1);
        Emulator.waitDialog("Cây trong ô này sẽ mất vĩnh viễn");
        Emulator.key(-5);
        until("plot 1 cleared", new Cond() { public boolean ok() { return game.farm.getItem(1).plantId == 0 && game.farm.getItem(1).fertilizer == 0; } });
    }

    // A plant ripens while the farm is open (its record comes at the next stage) and is harvested there
    @Test
    public void ripenOnTheOpenFarm() throws Exception {
        enterFarm();
        synchronized (Emulator.server.state) {
            grow(alice.farm, 1, 1, 298);        // Lúa, 2 s before ripe
        }
        until("plot 1 ripe", new Cond() { public boolean ok() { return game.farm.getItem(1).stage == 5; } });
        tool(4);                                // harvest
        plot(1);
        until("plot 1 harvested", new Cond() { public boolean ok() { return game.farm.getItem(1).plantId == 0; } });
    }

    // The first locked plot: its price, "Mua", a seventh plot
    @Test
    public void buyTheNextPlot() throws Exception {
        enterFarm();
        tool(4);                                // a tool gives the cursor
        plot(6);                                // plot 6, the first locked one
        String text = Emulator.waitDialog("Mua ô đất");
        // A locked plot opens a purchase dialog with its price and level instead of an action.
        assertTrue(text, text.indexOf("Giá tiền: 6000") > 0 && text.indexOf("Cấp yêu cầu: 1") > 0);
        Emulator.key(-6);                       // "Mua"
        until("seven plots", new Cond() { public boolean ok() { return game.farm.count == 7; } });
        // 10000 less the plot's 6000.
        assertEquals(4000, alice.dou);
    }

    // The seed shop: a page, a seed, an amount, bought into the bag
    @Test
    public void buySeedsInTheShop() throws Exception {
        enterFarm();
        Emulator.menu("Cửa hàng");
        // Waits for page 0 to be in the page cache too, not just for the dialog.
        until("the shop's first page", new Cond() { public boolean ok() { return BaseScreen.activeDialog == game.shopScreen && PageStore.isPageLoaded(0); } });
        shopItem(0);                            // "Xem" the first seed
        Emulator.key(-1);                       // amount 2
        Emulator.key(-5);                       // "Mua"
        Emulator.waitDialog("Giao dịch thành công!");
        // 5 seeds plus the 2 bought, at 10 each.
        assertEquals(new Integer(7), alice.farm.bag.get(new Integer(1)));
        assertEquals(10000 - 2 * 10, alice.dou);
    }

    // The stock room: my harvest, sell one kind, sell all
    @Test
    public void sellFromTheStockRoom() throws Exception {
        enterFarm();
        Emulator.menu("Nhà kho");
        until("the stock list", new Cond() { public boolean ok() { return BaseScreen.activeDialog == game.warehouseScreen && game.warehouseScreen.items.size() == 2; } });
        Emulator.key(-5);                       // "Xem" the first kind
        // Kept to check afterwards that its kind is gone from the server's stock.
        final CoordinatePacket first = game.warehouseScreen.selectedItem;
        Emulator.key(-5);                       // "Chọn"
        Emulator.choose("Bán hết");
        until("the kind sold", new Cond() { public boolean ok() { return game.warehouseScreen.items.size() == 1; } });
        assertNull(alice.farm.stock.get(new Integer(first.imageId)));
        // The client's money follows the server's after each sale.
        until("the money", new Cond() { public boolean ok() { return game.player.timestamp == alice.dou; } });
        // Closes the sale's dialog and shows the list again, so the left soft key is its sell-all.
        BaseScreen.show((Dialog) null);
        game.warehouseScreen.show(false);
        Emulator.key(-6);                       // "Bán tất cả"
        until("all sold", new Cond() { public boolean ok() { return game.warehouseScreen.items.isEmpty(); } });
        // The two sales together add 8 * 3 + 3 * 5 = 39.
        assertEquals(10000 + 8 * 3 + 3 * 5, alice.dou);
        assertEquals(alice.dou, game.player.timestamp);
    }

    static FriendListScreen friendList(String menu2) throws Exception {
        // The "Bạn bè.." submenu, then the list named by menu2.
        Emulator.menu("Bạn bè..");
        Emulator.choose(menu2);
        Emulator.waitFor(FriendListScreen.class);
        return game.lobby;
    }

    // My friends; a farmer's stats; a farm not found; bob's farm: drop a pest, steal a ripe plant once, a gift
    @Test
    public void visitAFriendsFarm() throws Exception {
        enterFarm();
        FriendListScreen list = friendList("Bạn của tôi");
        // bob and carol, the two friends the fixture gave alice.
        assertEquals(2, list.items.size());
        assertEquals("bob", ((ItemData) list.items.elementAt(0)).name);
        Emulator.key(-7);                       // "Menu"
        Emulator.choose("Xem t.tin");
        until("bob's stats", new Cond() { public boolean ok() { return BaseScreen.activeDialog instanceof StatsDialog; } });
        assertEquals("Trộm cắp: 2 lần.", Emulator.field(BaseScreen.activeDialog, "thiefStat"));
        assertEquals("Danh vọng: 3 điểm.", Emulator.field(BaseScreen.activeDialog, "fameStat"));
        Emulator.key(-7);                       // "Đóng"
        // carol has no character, and so no farm.
        Emulator.key(-2);                       // carol: no farm
        Emulator.key(-5);                       // "Thăm nông trại"
        Emulator.waitDialog("Không tìm thấy nông trại");
        Emulator.key(-5);
        Emulator.key(-1);                       // bob
        Emulator.key(-5);
        Emulator.waitFor(FarmScreen.class);
        until("bob's farm", new Cond() { public boolean ok() { return !game.farm.isOwn && game.farm.count == 6; } });
        assertEquals("bob", game.visitedPlayer.name);
        // bob's plot 1 is at stage 3, where a pest may be dropped.
        tool(0);                                // drop a pest (stage 3)
        plot(1);
        until("the pest dropped", new Cond() { public boolean ok() { return game.farm.getItem(1).pests == 1; } });
        // myPests counts my own drops on that plot.
        assertEquals(1, game.farm.getItem(1).myPests);
        Emulator.key(-7);
        tool(4);                                // steal
        plot(0);
        until("stolen", new Cond() { public boolean ok() { return game.farm.getItem(0).stolenByMe == 1; } });
        // One stolen: the 8 in stock become 9.
        assertEquals(new Integer(9), alice.farm.stock.get(new Integer(1)));
        plot(0);
        assertFalse("a plant is stolen from once", farm.cellMarked[0]);
        Emulator.menu("Tặng quà");                       // a gift to the farmer visited
        until("the bag", new Cond() { public boolean ok() { return BaseScreen.activeDialog == game.bag; } });
        bagItem(1);
        Emulator.waitDialog("Tặng Lúa cho bob?");
        Emulator.key(-5);
        Emulator.waitDialog("Đã tặng quà cho 1 người");
        Emulator.key(-5);
        // Once the "done" dialog closes, no confirmation is asked again.
        assertFalse("the question is not asked again", BaseScreen.activeDialog instanceof ConfirmDialog);
    }

    // The top lists, and a gift to chosen friends (no more friends than items)
    @Test
    public void topPlayersAndGifts() throws Exception {
        enterFarm();
        Emulator.menu("Top người chơi..");
        Emulator.choose("Giàu nhất");
        Emulator.waitFor(FriendListScreen.class);
        FriendListScreen list = game.lobby;
        // The friends' list screen also shows the top list; its title tells which one it is.
        assertEquals("Top người chơi", Emulator.field(list, "title"));
        assertTrue(list.items.size() >= 3);
        Emulator.key(-6);                       // "Đóng": back to the farm
        Emulator.waitFor(FarmScreen.class);
        Emulator.menu("Bạn bè..");
        Emulator.choose("Tặng quà");
        until("the bag", new Cond() { public boolean ok() { return BaseScreen.activeDialog == game.bag; } });
        bagItem(1);                             // the seed
        Emulator.waitFor(FriendListScreen.class);
        assertEquals("Chọn bạn để tặng", Emulator.field(list, "title"));
        // With the chosen item's count at 1, a second friend is over the limit.
        game.bag.setCount(game.bag.selectedIndex, 1);   // one seed left: one friend at most
        Emulator.key(-5);                       // "Chọn" bob
        Emulator.key(-2);
        Emulator.key(-5);                       // and carol: refused
        Emulator.waitDialog("Số lượng không đủ để tặng.");
        Emulator.key(-5);
        Emulator.key(-7);                       // "Tặng"
        Emulator.waitDialog("Tặng Lúa cho bob?");
        Emulator.key(-5);                       // "Có"
        Emulator.waitDialog("Đã tặng quà cho 1 người");
        // bob's 5 seeds plus the 1 alice gave.
        assertEquals(new Integer(6), bob.farm.bag.get(new Integer(1)));
    }

    // To bob's farm from the friends' panel, home again, then out of the farm to the world
    @Test
    public void goHomeThenLeaveTheFarm() throws Exception {
        enterFarm();
        tool(5);                                // the friends' panel
        until("the friends' panel", new Cond() { public boolean ok() { return BaseScreen.activeDialog instanceof PageListView; } });
        Emulator.key(-5);
        Emulator.choose("Thăm nông trại");     // bob
        until("bob's farm", new Cond() { public boolean ok() { return !game.farm.isOwn && game.farm.count == 6; } });
        // On a friend's farm the right soft key goes home; on my own it leaves the farm.
        assertEquals("Trở về", farm.rightCommand.label);
        Emulator.key(-7);                       // "Trở về"
        Emulator.waitDialog("trở về nông trại");
        Emulator.key(-5);                       // "Có"
        until("my farm", new Cond() { public boolean ok() { return game.farm.isOwn && game.farm.count == 6; } });
        assertEquals("Thoát", farm.rightCommand.label);
        Emulator.key(-7);                       // "Thoát"
        Emulator.waitDialog("Bạn muốn thoát?");
        Emulator.key(-5);
        Emulator.waitFor(GameScreen.class);
        // roomType is 0 once the farm is left.
        assertEquals(0, ServerMessageHandler.roomType);
        WorldTest.walkToDoor(GameState.world, "Sảnh");  // map 1's door to the hall
        Emulator.key(-5);
        Emulator.waitText(() -> "map " + GameState.world.roomId, "map 6");
    }

    // The plot timing: the stage (0..5) from the seconds grown when the record came plus the seconds since;
    // the time left to the next stage; the growth in percent; an empty plot is not timed.
    @Test
    public void plotStageFromElapsedTime() {
        PlayerStats plot = new PlayerStats();
        plot.plantId = 1;
        plot.duration = 300;
        plot.progress = 150;
        plot.timerStart = System.currentTimeMillis() - 20000L;
        // Stages here are 300 / 5 = 60 s long.
        plot.update();
        assertEquals(2, plot.stage);            // (150 + 20) * 5 / 300
        assertEquals(0, plot.hoursLeft);
        assertEquals(1, plot.minutesLeft);      // 10 s to stage 3, rounded up to a minute
        assertEquals(56, plot.growth);          // (150 + 20) * 100 / 300
        plot.timerStart = System.currentTimeMillis() - 150000L;
        plot.update();
        // 150 + 150 = 300 s, the whole duration: stage 5 and growth 100, with nothing left.
        assertEquals("ripe", 5, plot.stage);
        assertEquals(0, plot.minutesLeft);
        assertEquals(100, plot.growth);
        // 7200 / 5 = 1440 s per stage, shown as 0 h and 24 min.
        plot.duration = 7200;
        plot.progress = 0;
        plot.timerStart = System.currentTimeMillis();
        plot.update();
        assertEquals(0, plot.stage);
        assertEquals(0, plot.hoursLeft);        // 1440 s to stage 1
        assertEquals(24, plot.minutesLeft);
        PlayerStats empty = new PlayerStats();
        empty.reset();
        empty.update();
        assertEquals(0, empty.stage);
    }

    static String cellMessage(int slot) throws Exception {
        // messageLines is a static table of wrapped lines, one entry per plot slot; they are
        // joined as in linesOf.
        String[] lines = ((String[][]) Emulator.field(FarmScreen.class, "messageLines"))[slot];
        StringBuffer sb = new StringBuffer();
        for (int i = 0; lines != null && i < lines.length; i++) sb.append(i > 0 ? " " : "").append(lines[i]);
        return sb.toString().replaceAll("\\s+", " ").trim();
    }

    /**
     * A refused action leaves the plot unmarked and shows the reason on its slot.
     */
    static void refused(int slot, String message) throws Exception {
        plot(slot);
        assertFalse(farm.cellMarked[slot]);
        assertEquals(message, cellMessage(slot));
    }

    // The farm's client-side limits: no harvest before the plant is ripe, no seed on a planted plot, clearing a
    // plant asks first; on a friend's farm: pests only at stages 3-4 and 3 times, not removing my own drops.
    @Test
    public void farmLimits() throws Exception {
        enterFarm();
        tool(4);                                // harvest: plot 1 is growing
        refused(1, "Cây chưa đến giai đoạn thu hoạch");
        Emulator.key(-7);
        tool(1);                                // the bag: a seed on the ripe plot 0
        until("the bag", new Cond() { public boolean ok() { return BaseScreen.activeDialog == game.bag; } });
        bagItem(1);
        refused(0, "Mảnh đất này đã có cây");
        Emulator.key(-7);
        tool(0);                                // clear: a growing plant asks first
        plot(1);
        Emulator.waitDialog("Cây trong ô này sẽ mất vĩnh viễn");
        Emulator.key(-5);
        until("plot 1 cleared", new Cond() { public boolean ok() { return game.farm.getItem(1).plantId == 0; } });

        Protocol.getInstance();
        // Opens bob's farm by his id, not through the friends list.
        Protocol.sendValue(bob.id);
        until("bob's farm", new Cond() { public boolean ok() { return !game.farm.isOwn && game.farm.count == 6; } });
        tool(0);                                // drop pests
        // bob's plot 0 is ripe, past stages 3-4.
        refused(0, "Bạn không thể thả sâu vào cây ở giai đoạn này");
        // Three drops already at this stage, set on the client.
        game.farm.getItem(1).myPests = 3;
        refused(1, "Bạn đã thả sâu 3 lần ở giai đoạn này rồi");
        // A pest on the plot, so the removal reaches the rule about my own drops.
        game.farm.getItem(1).pests = 1;
        Emulator.key(-7);
        tool(3);                                // remove pests and weeds
        refused(1, "Bạn không thể diệt sâu/cỏ bạn đã thả");
    }

    // "Xem" the shop item at index of the page (a page shown from the cache opens on the pages: "Xem" enters it)
    static void shopItem(int index) throws Exception {
        if (((Boolean) Emulator.field(game.shopScreen, "swipeMode")).booleanValue()) Emulator.key(-5);
        for (int k = 0; k < 8 && ((Scroller) Emulator.field(game.shopScreen, "itemList")).selectedIndex != index; k++) Emulator.key(-4);
        Emulator.key(-5);
    }

    // The seed shop checks the level and the money before buying; nothing is sent otherwise.
    @Test
    public void shopChecksLevelAndMoney() throws Exception {
        enterFarm();
        Emulator.menu("Cửa hàng");
        until("the shop's first page", new Cond() { public boolean ok() { return BaseScreen.activeDialog == game.shopScreen && PageStore.isPageLoaded(0); } });
        shopItem(3);                            // "Xem" the fourth seed: level 2
        assertEquals(2, ((ImageTile) Emulator.field(game.shopScreen, "selectedItem")).phase);
        Emulator.key(-5);                       // "Mua"
        Emulator.waitDialog("Bạn không đủ tiền hoặc chưa đạt đến cấp độ cần thiết.");
        Emulator.key(-5);
        // Only the client's money is lowered; the server's stays as it was.
        game.player.timestamp = 5;              // less money than a seed costs
        game.shopScreen.show(false);
        Emulator.key(-6);                       // back to the list
        shopItem(0);
        Emulator.key(-5);
        Emulator.waitDialog("Bạn không đủ tiền hoặc chưa đạt đến cấp độ cần thiết.");
        // Nothing was sent: the server's money and bag are unchanged.
        assertEquals(10000, alice.dou);
        assertEquals(new Integer(5), alice.farm.bag.get(new Integer(1)));
    }
}

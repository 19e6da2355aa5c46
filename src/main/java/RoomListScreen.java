
/*
 * Lobby screen that lists rooms and turns its menu commands into server requests. populateRooms
 * rebuilds one scrolling panel from a Vector of Icon rooms. It numbers the rooms in order, inserts
 * a level header each time the room level (Icon.frame) rises, and gives each room a join command
 * handled by BoardListCommand. invoke maps the screen's command ids to submenus or NetworkSender2
 * calls, several of them after a waiting indicator. The room Vector is kept in a static so that
 * keepRoom can later find a room by its id.
 */
import java.util.Vector;

public final class RoomListScreen extends BaseScreen implements Callback {

    /**
     * Header text per room level, indexed by Icon.frame; built by initStatics and nulled by
     * clearStatics.
     */
    private static String[] roomLevelNames;
    private static Vector rooms;
    private LayoutPanel roomList;
    private MenuItem2 autoJoinCommand;
    private MenuItem2 updateCommand;
    /**
     * These four commands are static but are recreated by every constructor call, so the "other"
     * submenu shows the latest screen's instances.
     */
    private static MenuItem2 viewInfoCommand;
    private static MenuItem2 strongestCommand;
    private static MenuItem2 richestCommand;
    private static MenuItem2 friendlistCommand;
    private MenuItem2 otherCommand;

    /**
     * Ids 1 to 9 are the cases of invoke. The room items' join command uses id 10, but it goes to
     * BoardListCommand, not to this screen.
     */
    public RoomListScreen() {
        super(true);
        screenId = "ROOMLIST";
        menuCommand = new MenuItem2(1, Strings.get("menu"), this);
        rightCommand = new MenuItem2(2, Strings.get("close"), this);
        viewInfoCommand = new MenuItem2(3, Strings.get("viewMyInfo"), this);
        strongestCommand = new MenuItem2(4, Strings.get("strongest"), this);
        richestCommand = new MenuItem2(5, Strings.get("richest"), this);
        friendlistCommand = new MenuItem2(6, Strings.get("friendlist"), this);
        autoJoinCommand = new MenuItem2(7, Strings.get("autoJoin"), this);
        updateCommand = new MenuItem2(8, Strings.get("updateList"), this);
        otherCommand = new MenuItem2(9, Strings.get("otherFunction"), this);
    }

    public final void populateRooms(Vector rooms) {
        // An empty list leaves the previous rooms and panel untouched.
        if (rooms.isEmpty()) {
            return;
        }
        RoomListScreen.rooms = rooms;
        layout.removeChild(roomList);
        // The panel is created once and reused; later calls only empty it.
        if (roomList == null) {
            roomList = new LayoutPanel(0, Layout.margin, Display2.screenWidth, Display2.screenHeight - 2 * Layout.margin);
            roomList.scrollableY = true;
            roomList.wrapAround = true;
        }
        roomList.clearChildren();
        int lastLevel = -1;
        // Numbering runs across all levels, and because the counter is a byte it wraps to -128
        // after room 127.
        byte counter = 1;
        int size = rooms.size();
        for (int i = 0; i < size; i++) {
            Icon room = (Icon) rooms.elementAt(i);
            room.label = Strings.get("room") + (counter++);
            int frame = room.frame;
            // Rooms are expected in level order: frames 0, 0, 1, 2 give headers before the first,
            // third and fourth rooms, and a lower frame after a higher one adds no header. A frame
            // outside 0 to 2 overruns roomLevelNames.
            if (lastLevel < frame) {
                Marquee marq = new Marquee(roomLevelNames[frame]);
                marq.inheritsVisibility = false;
                marq.setBounds(0, 0, roomList.width, Layout.margin);
                roomList.addChild(marq, false);
                lastLevel = frame;
            }
            Icon itemCopy = (Icon) rooms.elementAt(i);
            ItemPanel roomItem = new ItemPanel(itemCopy, 0, 0, roomList.width, 40);
            roomItem.detailFont = Resources.getDefaultFont();
            roomItem.fireCommand = new MenuItem2(10, Strings.get("join"), new BoardListCommand(this, roomItem));
            roomList.addChild(roomItem, false);
        }
        layout.addChild(roomList);
        roomList.setLayoutMode(1);
        // The first room always adds a header at child 0, so child 1 is the first room entry.
        roomList.getChild(1).requestFocus();
    }

    public final void paintBackground() {
        Display2.graphics.setColor(2425856);
        Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
        // the lobby images are released on 61 zone 0, before the world map (56) replaces this screen
        if (Resources.backgroundImage != null) {
            Display2.graphics.drawImage(Resources.backgroundImage, Display2.screenWidth, Display2.screenHeight - Layout.margin, 40);
        }
    }

    public final void invoke(Object event) {
        // The event is an Object[] whose element 0 is the command that fired.
        MenuItem2 item = (MenuItem2) ((Object[]) event)[0];
        switch (item.id) {
            case 1:
                Vector menu = new Vector();
                menu.addElement(autoJoinCommand);
                menu.addElement(updateCommand);
                menu.addElement(otherCommand);
                showMenu(menu, 0);
                break;
            case 2:
                NetworkSender2.sendRoomCommand(0);
                break;
            case 3:
                GameMenuScreen.showWaiting();
                // Own info and the friend list both pass gameCanvas.quantity to their requests.
                NetworkSender2.sendEnterRoom(GameMenuScreen.gameCanvas.quantity);
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                GameMenuScreen.showWaiting();
                NetworkSender2.requestFriends(GameMenuScreen.gameCanvas.quantity, 0);
                break;
            case 7:
                GameMenuScreen.showWaiting();
                NetworkSender2.requestAutoJoin();
                break;
            case 8:
                // The progress panel goes up before the request, so it is showing while the list
                // is fetched.
                showPanel(new MessagePanel(Strings.get("gettingRoomList"), null, null, null, 2));
                NetworkSender2.requestRoomList();
                break;
            case 9:
                Vector others = new Vector();
                others.addElement(viewInfoCommand);
                others.addElement(strongestCommand);
                others.addElement(richestCommand);
                others.addElement(friendlistCommand);
                showMenu(others, 0);
        }
    }

    // The room of a table joined from the lobby ("Vào nhanh"), kept as picking the room keeps it (BoardListCommand).
    public static void keepRoom(int roomId) {
        // Rooms match on Icon.x, and the scan runs to the end, so the last match wins. No match,
        // or a null list, leaves BoardListScreen.selectedBoard unchanged.
        for (int i = 0; rooms != null && i < rooms.size(); i++) {
            if (((Icon) rooms.elementAt(i)).x == roomId) {
                BoardListScreen.selectedBoard = (Icon) rooms.elementAt(i);
            }
        }
    }

    public static void initStatics() {
        roomLevelNames = new String[]{Strings.get("roomLevel0"), Strings.get("roomLevel1"), Strings.get("roomLevel2")};
    }

    /**
     * initStatics rebuilds only roomLevelNames; the four commands come back only when a screen is
     * constructed again.
     */
    public static void clearStatics() {
        roomLevelNames = null;
        rooms = null;
        viewInfoCommand = null;
        strongestCommand = null;
        richestCommand = null;
        friendlistCommand = null;
    }

    static {
        // On class load, registers the class with Static under id 5 and then builds the level
        // names.
        Static.regClass(5);
        initStatics();
    }

}

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// World and session manager: the world map screen, the sprites on it, the own player.
// Callers' other names: world = currentScreen/pendingState (A screen, session);
// mySprite (A sprite, hero); userId/userName (D myId/myName, A playerId/stateId);
// sprites = spritesById/entities/screenStack (A registry, cache);
// closeScreen = setState (A setScreen); closeMenu = instance.refresh() (A finish()).
public final class GameState implements Callback {
    // target commands of the world's sprites (GameScreen's own ids stay below 10000)
    static final int CMD_PLAYER = 20000;   // another player: open the profile
    static final int CMD_AREAS = 20001;    // area marker: ask the area list (7)
    static final int CMD_ZONE = 21000;     // door/NPC: CMD_ZONE + zone, enter the zone (61)

    public static GameState instance;
    public static GameScreen world;
    public static Sprite mySprite;
    public static int userId;
    public static String userName;
    public static int homeId;
    public static Hashtable sprites;
    private static Bubble menu;
    private static TileMap background;
    private static Image tiles;
    private static Image door;
    private static int[][] doors;

    static {
        Static.regClass(29);
        cinitclone();
    }

    // enter map mapId (packets 56 and 29): build its lanes, put the own sprite at (x, y) and show the screen
    public static void loadMap(int mapId, int x, int y) {
        // world is null from here until it is set below, so addPlayer and addNpc ignore anything
        // arriving in between.
        closeScreen(world);
        sprites.clear();
        GameScreen screen = new GameScreen();
        screen.roomId = mapId;
        int[][] def = mapDefinition(mapId);
        // Lanes take three numbers each and ramps four.
        Cell[] zones = new Cell[def[1].length / 3];
        GridCell[] entries = new GridCell[def[2].length / 4];
        TileMap map = buildMap(def, zones, entries);
        screen.setMap(map);
        // Doors start empty for each map, and addNpc appends to them.
        doors = new int[0][];
        screen.setZones(zones);
        screen.setEntries(entries);
        // The own sprite is kept across maps; only its id, name and walk state are reset.
        if (mySprite == null) {
            mySprite = new Sprite(userId);
            mySprite.imageName = GameMenuScreen.gameCanvas != null ? GameMenuScreen.gameCanvas.label : null;
            mySprite.imageDirty = mySprite.imageName != null;
        }
        mySprite.spriteId = userId;
        mySprite.label = userName;
        mySprite.currentEdge = null;
        mySprite.resetState();
        Cell zone = findZone(screen, x, y);
        // With no lane at or above the point, the own sprite starts at the first column of lane 0.
        if (zone == null) {
            zone = zones[0];
            x = zone.startColumn * map.tileWidth;
        }
        // The offset makes the final x equal the given x: startColumn 4, 32 px tiles and x 200
        // give offset 72.
        screen.placePlayerAt(mySprite, zone, x - zone.startColumn * map.tileWidth, true);
        world = screen;
        screen.open(0);
    }

    // a player appears (24, 29, 56)
    public static void addPlayer(int id, String name, String avatarKey, int x, int y, byte type) {
        // The own id is ignored because loadMap places the own sprite.
        if (world == null || id == userId) {
            return;
        }
        Sprite old = (Sprite) sprites.get(new Integer(id));
        // A repeated id replaces the old sprite, so it is not drawn twice.
        if (old != null) {
            world.removePlayer(old);
        }
        Sprite sprite = new Sprite(id);
        sprite.label = name;
        sprite.imageName = avatarKey;
        sprite.target = new MenuItem2(CMD_PLAYER, Strings.get("select"), instance);
        Cell zone = findZone(world, x, y);
        if (zone != null) {
            world.placePlayerAt(sprite, zone, x - zone.startColumn * world.map.tileWidth, false);
        } else {
            world.placePlayer(sprite, false);
        }
        sprites.put(new Integer(id), sprite);
    }

    // a fixed target of the map (56): kind 0 door/NPC at (x, y) = its foot, leading to zone id;
    // 1 furniture (image imageId, item key) and 2 area marker (caption name, e.g. "B\u1ebfn"), (x, y) = top centre of the image;
    // walkIn: fires when the player walks into it
    public static void addNpc(String name, int id, String key, int x, int y, int kind, boolean walkIn, int imageId) {
        if (world == null) {
            return;
        }
        Sprite2 target;
        switch (kind) {
            case 1: {
                ImageSprite item = new ImageSprite();
                item.imageId = imageId;
                item.imageName = key;
                item.target = new MenuItem2(1000, Strings.get("select"), world);
                target = item;
                break;
            }
            case 2: {
                ScoreBadge badge = new ScoreBadge();
                // The badge is centred on x with its top at y.
                badge.bounds = new Rect(-(badge.icon.getWidth() >> 1), 0, badge.icon.getWidth(), badge.icon.getHeight());
                badge.target = new MenuItem2(CMD_AREAS, Strings.get("select"), instance);
                // statusText is static, so the last area marker's caption is the one kept.
                ScoreBadge.statusText = name;
                target = badge;
                break;
            }
            default: {
                target = new Sprite2();
                // A 32x64 box centred on x, standing on y.
                target.bounds = new Rect(-16, -64, 32, 64);
                target.target = new MenuItem2(CMD_ZONE + id, Strings.get("select"), instance);
                // the door is drawn on the map as one of its objects
                int[][] more = new int[doors.length + 1][];
                System.arraycopy(doors, 0, more, 0, doors.length);
                more[doors.length] = new int[] {0, 0, 32, 64, x - 16, y - 64};
                doors = more;
                world.map.setObjects(getDoor(), doors);
                break;
            }
        }
        target.label = name;
        target.x = x;
        target.y = y;
        // the screen's furniture command expects its sprite in the event: furniture is never fired by walking in
        target.visible = walkIn && kind != 1;
        world.addHotspot(target);
    }

    // world chat bubble (9)
    public static void showChat(int id, String text) {
        Sprite sprite = (Sprite) sprites.get(new Integer(id));
        if (sprite != null) {
            sprite.say(text);
        }
    }

    // a player leaves (30): walks the steps if any, then disappears
    public static void updatePlayerAction(int id, byte action, int[] steps) {
        Sprite sprite = (Sprite) sprites.get(new Integer(id));
        if (sprite == null) {
            return;
        }
        if (steps == null) {
            sprite.remove();
        } else {
            sprite.setPathAndFinish(action, steps);
        }
    }

    // another player walks (27)
    public static void updatePlayerPath(int id, int mapId, byte dir, int[] xy) {
        Sprite sprite = (Sprite) sprites.get(new Integer(id));
        if (sprite != null) {
            sprite.setPath(dir, xy);
        }
    }

    // choice pop-up above a sprite
    public static void showMenu(Sprite near, MenuItem[] items) {
        closeMenu();
        // These are screen coordinates at the sprite's head, so world must be set.
        int x = near.x - world.camX.position;
        int y = near.y - near.frameHeight - world.camY.position;
        Bubble bubble = new Bubble(x, y, 0, 0, true, true);
        for (int i = 0; i < items.length; ++i) {
            bubble.addChild(items[i]);
        }
        bubble.setLayoutMode(1);
        bubble.findChildAt(x, y);
        menu = bubble;
        bubble.show(true);
    }

    public static void closeMenu() {
        if (menu != null) {
            menu.close();
            menu = null;
        }
    }

    // drop the world screen (connection lost, logout)
    public static void closeScreen(GameScreen screen) {
        menu = null;
        if (screen != null) {
            screen.dispose();
        }
        // world is cleared only when it is the screen being closed.
        if (screen == world) {
            world = null;
        }
    }

    // the map drawn behind the login screen
    public static TileMap getBackground() {
        if (background == null) {
            int[][] def = mapDefinition(0);
            // Built once for map 0 and cached; its lanes and ramps are used only for painting.
            background = buildMap(def, new Cell[def[1].length / 3], new GridCell[def[2].length / 4]);
        }
        return background;
    }

    public final void invoke(Object param) {
        Object[] args = (Object[]) param;
        MenuItem2 command = (MenuItem2) args[0];
        Object source = args.length > 1 ? args[1] : null;
        // Any open menu is closed before a command runs.
        closeMenu();
        if (command.id == CMD_PLAYER) {
            // Walk-in events carry no source, so the nearest player is used instead.
            Sprite player = source instanceof Sprite ? (Sprite) source : (world != null && world.nearest instanceof Sprite ? (Sprite) world.nearest : null);
            if (player != null) {
                NetworkSender2.sendEnterRoom(player.spriteId);
            }
        } else if (command.id == CMD_AREAS) {
            NetworkSender2.requestBoardList(world.roomId);
        } else if (command.id >= CMD_ZONE) {
            NetworkSender2.sendRoomCommand(command.id - CMD_ZONE);
        }
    }

    // the lane (Cell) under the point, else the nearest lane above it, else none
    private static Cell findZone(GameScreen screen, int x, int y) {
        Cell best = null;
        for (int i = 0; i < screen.zones.length; ++i) {
            Cell zone = screen.zones[i];
            int top = zone.row * screen.map.tileHeight;
            // The right edge covers the whole last column. Among matches the largest top wins,
            // which is the lowest lane not below the point.
            if (x >= zone.startColumn * screen.map.tileWidth && x <= (zone.endColumn + 1) * screen.map.tileWidth && top <= y
                    && (best == null || top > best.row * screen.map.tileHeight)) {
                best = zone;
            }
        }
        return best;
    }

    // the tile map of a definition; fills zones (lanes) and entries (ramps)
    private static TileMap buildMap(int[][] def, Cell[] zones, GridCell[] entries) {
        TileMap map = new TileMap(1, def[0][0], def[0][1]);
        for (int i = 0; i < zones.length; ++i) {
            // Lanes must come first, because ramps refer to them by index.
            zones[i] = new Cell(map, def[1][i * 3], def[1][i * 3 + 1], def[1][i * 3 + 2]);
        }
        for (int i = 0; i < entries.length; ++i) {
            entries[i] = new GridCell(zones[def[2][i * 4]], def[2][i * 4 + 1], zones[def[2][i * 4 + 2]], def[2][i * 4 + 3], map);
        }
        map.addLayer(getTiles(), paintLayer(map, zones, entries));
        return map;
    }

    // {columns, rows}, lanes {startCol, endCol, row}*, ramps {lowLane, offset, highLane, offset}*
    private static int[][] mapDefinition(int mapId) {
        int ground;
        switch (mapId) {
            case 1:
                ground = 9;
                break;
            case 6:
                ground = 5;
                break;
            default:
                ground = 7;
                break;
        }
        // A map has at least 30 columns and is always at least two 32 px tiles larger than the
        // screen on each axis.
        int columns = 30;
        int rows = ground + 3;
        if (rows < Display2.screenHeight / 32 + 2) {
            rows = Display2.screenHeight / 32 + 2;
        }
        if (columns < Display2.screenWidth / 32 + 2) {
            columns = Display2.screenWidth / 32 + 2;
        }
        // Map 1 on a 240x320 screen gives 30x12 tiles and a ground lane 0..29 at row 9. It also
        // gives raised lanes 4..12 and 17..25 at row 6, and ramps {0,1,1,0} and {0,28,2,9}.
        int high = ground - 3;
        int half = columns >> 1;
        return new int[][] {
            { columns, rows },
            { 0, columns - 1, ground, 4, half - 3, high, half + 2, columns - 5, high },
            { 0, 1, 1, 0, 0, columns - 2, 2, columns - 6 - half }
        };
    }

    // tile 1 floor, 2 earth, 3 ramp
    private static byte[][] paintLayer(TileMap map, Cell[] zones, GridCell[] entries) {
        byte[][] layer = new byte[map.rows][map.columns];
        for (int i = 0; i < zones.length; ++i) {
            for (int col = zones[i].startColumn; col <= zones[i].endColumn; ++col) {
                layer[zones[i].row][col] = 1;
                if (i == 0) {
                    // Only lane 0, the ground, gets earth below it down to the last row.
                    for (int row = zones[i].row + 1; row < map.rows; ++row) {
                        layer[row][col] = 2;
                    }
                }
            }
        }
        for (int i = 0; i < entries.length; ++i) {
            int fromCol = entries[i].bounds[0] / map.tileWidth;
            int toCol = entries[i].bounds[2] / map.tileWidth;
            int fromRow = entries[i].sizes[0] / map.tileHeight;
            int toRow = entries[i].sizes[1] / map.tileHeight;
            // Ramp tiles step one column at a time, excluding both ends, and never replace a
            // painted tile. From (col 1, row 9) to (5, 6), s = 1..3 give (2,9), (3,8), (4,7); the
            // first is left alone because it is ground.
            int steps = NumberUtil.absValue(toCol - fromCol);
            for (int s = 1; s < steps; ++s) {
                int col = fromCol + (toCol - fromCol) * s / steps;
                int row = fromRow + (toRow - fromRow) * s / steps;
                if (layer[row][col] == 0) {
                    layer[row][col] = 3;
                }
            }
        }
        return layer;
    }

    private static Image getTiles() {
        if (tiles == null) {
            Image image = Image.createImage(96, 32);
            Graphics g = image.getGraphics();
            g.setColor(0x8B5A2B);
            g.fillRect(0, 0, 64, 32);
            g.setColor(0x4CAF50);
            g.fillRect(0, 0, 32, 8);
            g.setColor(0x9E9E9E);
            g.fillRect(64, 0, 32, 32);
            g.setColor(0x616161);
            for (int i = 0; i < 4; ++i) {
                g.drawLine(64, i << 3, 95, i << 3);
            }
            tiles = image;
        }
        return tiles;
    }

    private static Image getDoor() {
        if (door == null) {
            Image image = Image.createImage(32, 64);
            Graphics g = image.getGraphics();
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, 32, 64);
            g.setColor(0x795548);
            g.fillRoundRect(2, 4, 28, 60, 12, 12);
            g.setColor(0xFFC107);
            g.fillRect(22, 34, 4, 4);
            door = image;
        }
        return door;
    }

    public static void cinitclone() {
        instance = new GameState();
        sprites = new Hashtable();
        // These stay -1 until login sets the real ids.
        userId = -1;
        homeId = -1;
    }

    /**
     * After this, sprites and instance stay null until cinitclone runs again.
     */
    public static void clears() {
        instance = null;
        world = null;
        mySprite = null;
        userName = null;
        sprites = null;
        menu = null;
        background = null;
        tiles = null;
        door = null;
        doors = null;
    }
}

/*
 * Loads the fixed interface images, cuts a 3x3 sheet into nine border pieces and binds the font
 * tables. It also caches downloaded plant and icon images by id. A plant or icon lookup checks
 * memory, then local storage through Rect, and otherwise sends one server request and marks the id
 * as pending. storePlantImage and storeIcon later decode the received bytes, cache the image,
 * clear the pending mark and save it locally. The static initializer builds the caches through
 * initStatics, and clearStatics drops all state.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class GameImages {

    /**
     * Images are loaded by numeric index after the base path is set. The tile size is taken from
     * the tile sheet.
     */
    public static void loadImages() {
        ResourceLoader.setBasePath(basePath);
        smallIcon = ResourceLoader.loadImage(4);
        largeIcon = ResourceLoader.loadImage(49);
        background = ResourceLoader.loadImage(29);
        frame = ResourceLoader.loadImage(30);
        ground = ResourceLoader.loadImage(0);
        tileSheet = ResourceLoader.loadImage(7);
        border = ResourceLoader.loadImage(48);
        panelA = ResourceLoader.loadImage(31);
        panelB = ResourceLoader.loadImage(32);
        tileWidth = tileSheet.getWidth();
        tileHeight = tileSheet.getHeight();
        // The sheet is cut into a 3x3 grid of tileWidth by tileHeight pieces, each starting at
        // column times width and row times height. With 16x16 tiles the bottom-right piece starts
        // at 32,32. The sheet must be at least three tiles wide and three tall, or createImage
        // throws.
        Image sheet = ResourceLoader.loadImage(8);
        sheetTopLeft = Image.createImage(sheet, 0, 0, tileWidth, tileHeight, 0);
        sheetTopMiddle = Image.createImage(sheet, 0 + tileWidth, 0, tileWidth, tileHeight, 0);
        sheetTopRight = Image.createImage(sheet, 0 + tileWidth + tileWidth, 0, tileWidth, tileHeight, 0);
        sheetMidLeft = Image.createImage(sheet, 0, 0 + tileHeight, tileWidth, tileHeight, 0);
        sheetMidRight = Image.createImage(sheet, 0 + tileWidth + tileWidth, 0 + tileHeight, tileWidth, tileHeight, 0);
        sheetBottomLeft = Image.createImage(sheet, 0, 0 + tileHeight + tileHeight, tileWidth, tileHeight, 0);
        sheetBottomMiddle = Image.createImage(sheet, 0 + tileWidth, 0 + tileHeight + tileHeight, tileWidth, tileHeight, 0);
        sheetBottomRight = Image.createImage(sheet, 0 + tileWidth + tileWidth, 0 + tileHeight + tileHeight, tileWidth, tileHeight, 0);
        sheetCenter = Image.createImage(sheet, 0 + tileWidth, 0 + tileHeight, tileWidth, tileHeight, 0);
    }

    /**
     * Drops only the images set by loadImages. Font tables, tile size, base path and the plant and
     * icon caches are kept.
     */
    public static void unloadImages() {
        smallIcon = null;
        largeIcon = null;
        background = null;
        frame = null;
        ground = null;
        tileSheet = null;
        border = null;
        panelA = null;
        panelB = null;
        sheetTopLeft = null;
        sheetTopMiddle = null;
        sheetTopRight = null;
        sheetMidLeft = null;
        sheetMidRight = null;
        sheetBottomLeft = null;
        sheetBottomMiddle = null;
        sheetBottomRight = null;
        sheetCenter = null;
    }

    public static void loadSettings() {
        // Any exception stops the sequence silently. Fields assigned before the failing call keep
        // their new values, and the rest keep their old ones.
        try {
            GameImages.dataTableMain = Fonts.mainFont;
            GameImages.dataTableFifth = Resources.getFifthTable();
            GameImages.dataTableAlt = Fonts.secondaryFont;
            GameImages.dataTableThird = Resources.getThirdTable();
            GameImages.dataTableFourth = Resources.getFourthTable();
            GameImages.dataTableSecond = Resources.getSecondTable();
            Resources.preloadTables();
        } catch (Exception ex) {
        }
    }

    /**
     * Empties only the icon cache and its pending ids. Plant caches are cleared by
     * clearPlantCaches.
     */
    public static void clearCache() {
        pendingIconLoads.removeAllElements();
        iconCache.clear();
    }
    // plant level is actually from 1 to 5
    private static boolean containsId(Vector vector, Integer id) {
        // Linear scan comparing by int value rather than by reference.
        for (int i = 0, size = vector.size(); i < size; i++) {
            Integer n = (Integer) vector.elementAt(i);
            if (n.intValue() == id.intValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * plantLevel indexes the per-level arrays as plantLevel - 1. Returns null while a request is
     * pending or right after a new request is sent, so callers must ask again on a later frame.
     */
    public static Image getPlantImage(int id, int plantLevel) {
        Integer id1 = new Integer(id);
        if (imagesAtLevel[plantLevel - 1].containsKey(id1)) {
            return (Image) imagesAtLevel[plantLevel - 1].get(id1);
        }
        // still loading, don't spam requests:
        if (containsId((Vector) pendingIds[plantLevel - 1], id1)) {
            return null;
        }

        // Keys look like "plant12at3" for crop 12 at level 3. A stored copy is promoted into the
        // memory cache.
        Image found = Rect.loadImage(plantKey(id, plantLevel));
        if (found != null) {
            imagesAtLevel[plantLevel - 1].put(id1, found);
        } else if (!pendingIds[plantLevel - 1].contains(id1)) {
            // request the missing image
            Protocol.getInstance().sendByteValue(id, plantLevel);
            // Marking the id pending makes later calls return null without re-sending until
            // storePlantImage clears it.
            pendingIds[plantLevel - 1].addElement(id1);
        }
        return found;
    }

    /**
     * The decoded image goes into memory before the save. If saving fails, every local store is
     * deleted, but the image stays cached in memory for this session.
     */
    public static void storePlantImage(int id, byte plantLevel, byte[] data) {
        Image got = Image.createImage(data, 0, data.length);
        if (got != null) {
            Integer id1 = new Integer(id);
            imagesAtLevel[plantLevel - 1].put(id1, got);
            pendingIds[plantLevel - 1].removeElement(id1);
            try {
                Rect.saveImage(plantKey(id, plantLevel), got);
            } catch (Exception ex) {
                Rect.deleteAllStores();
            }
        }
    }

    /**
     * Clears memory and pending ids for all five levels. Local storage is untouched, so the next
     * lookup reloads from there without a server request.
     */
    public static void clearPlantCaches() {
        for (int i = 0; i < imagesAtLevel.length; i++) {
            imagesAtLevel[i].clear();
        }
        for (int i = 0; i < pendingIds.length; i++) {
            pendingIds[i].removeAllElements();
        }
    }

    /**
     * Same flow as getPlantImage, but with a single cache keyed by id only, and requests sent with
     * sendId.
     */
    public static Image getIcon(int id) {
        Integer id1 = new Integer(id);
        if (iconCache.containsKey(id1)) {
            return (Image) iconCache.get(id1);
        }
        // still loading, don't spam requests:
        if (containsId(pendingIconLoads, id1)) {
            return null;
        }

        Image found = Rect.loadImage(iconKey(id));
        if (found != null) {
            iconCache.put(id1, found);
        } else if (!pendingIconLoads.contains(id1)) {
            // need to query a new icon
            Protocol.getInstance().sendId(id);
            pendingIconLoads.addElement(id1);
        }
        return found;
    }

    /**
     * Clearing the pending mark lets getIcon serve this id from memory. A failed save wipes all
     * local stores but keeps the memory copy.
     */
    public static void storeIcon(int id, byte[] data) {
        Image got = Image.createImage(data, 0, data.length);
        if (got != null) {
            Integer id1 = new Integer(id);
            iconCache.put(id1, got);
            pendingIconLoads.removeElement(id1);
            try {
                Rect.saveImage(iconKey(id), got);
            } catch (Exception ex) {
                Rect.deleteAllStores();
            }
        }
    }

    private static String plantKey(int cropId, int plantLevel) {
        // Concatenates prefix, crop id, "at" and level.
        return new StringBuffer().append("plant").append(cropId).append("at").append(plantLevel).toString();
    }

    private static String iconKey(int i) {
        // Id 7 gives "icon7".
        return new StringBuffer().append("icon").append(i).toString();
    }
    public static EmoticonFont dataTableMain;
    public static EmoticonFont dataTableSecond;
    public static EmoticonFont dataTableAlt;
    public static EmoticonFont dataTableThird;
    public static EmoticonFont dataTableFourth;
    public static EmoticonFont dataTableFifth;
    /**
     * Width and height of one border piece, read from the tile sheet.
     */
    public static int tileWidth;
    public static int tileHeight;
    public static String basePath;
    public static Image background;
    public static Image frame;
    public static Image ground;
    private static Image tileSheet;
    public static Image border;
    public static Image panelA;
    public static Image panelB;
    public static Image smallIcon;
    public static Image largeIcon;
    public static Image sheetTopLeft;
    public static Image sheetTopMiddle;
    public static Image sheetTopRight;
    public static Image sheetMidLeft;
    public static Image sheetMidRight;
    public static Image sheetBottomLeft;
    public static Image sheetBottomMiddle;
    public static Image sheetBottomRight;
    public static Image sheetCenter;
    /**
     * One table of Integer id to Image per plant level, at index level - 1.
     */
    private static Hashtable[] imagesAtLevel;
    private static Hashtable iconCache; // <Integer, Image>
    /**
     * Ids already requested from the server and not yet stored, one vector per level. They stop
     * duplicate requests.
     */
    private static Vector[] pendingIds;
    private static Vector pendingIconLoads;

    /**
     * Must run before any image lookup, because every cache array and vector is created here with
     * five levels.
     */
    public static void initStatics() {
        basePath = "/vfarm";
        imagesAtLevel = new Hashtable[5];
        iconCache = new Hashtable();
        pendingIds = new Vector[5];
        pendingIconLoads = new Vector();
        for (int i = 0; i < 5; i++) {
            imagesAtLevel[i] = new Hashtable();
            pendingIds[i] = new Vector();
        }
    }

    /**
     * Nulls every field, including the caches, so lookups fail with a NullPointerException until
     * initStatics runs again.
     */
    public static void clearStatics() {
        dataTableMain = null;
        dataTableSecond = null;
        dataTableAlt = null;
        dataTableThird = null;
        dataTableFourth = null;
        dataTableFifth = null;
        tileWidth = 0;
        tileHeight = 0;
        basePath = null;
        background = null;
        frame = null;
        ground = null;
        tileSheet = null;
        border = null;
        panelA = null;
        panelB = null;
        smallIcon = null;
        largeIcon = null;
        sheetTopLeft = null;
        sheetTopMiddle = null;
        sheetTopRight = null;
        sheetMidLeft = null;
        sheetMidRight = null;
        sheetBottomLeft = null;
        sheetBottomMiddle = null;
        sheetBottomRight = null;
        sheetCenter = null;
        imagesAtLevel = null;
        iconCache = null;
        pendingIds = null;
        pendingIconLoads = null;
    }

    static {
        Static.regClass(36);
        initStatics();
    }
}

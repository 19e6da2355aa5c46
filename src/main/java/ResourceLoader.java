import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

// Packs are folders on the classpath: entry N of pack "/common" is "/common/N.png" (images)
// or "/common/N.txt" (text). A missing entry loads as null.
public final class ResourceLoader {
    public static String basePath;
    public static int loadedCount;
    public static int totalCount;

    static {
        Static.regClass(24);
        cinitclone();
    }

    /**
     * loadPath, setBasePath, load, openPack and loadPack all just set basePath. Nothing is read
     * until an entry is requested.
     */
    public static void loadPath(String path) {
        basePath = path;
    }

    public static void setBasePath(String path) {
        basePath = path;
    }

    public static void load(String path) {
        basePath = path;
    }

    public static void openPack(String path) {
        basePath = path;
    }

    public static void loadPack(String path) {
        basePath = path;
    }

    public static Image loadImage(int index) {
        return extractImage(basePath, index);
    }

    public static Image getImage(int index) {
        return extractImage(basePath, index);
    }

    /**
     * A missing or unreadable entry returns null, but loadedCount still goes up. So the progress
     * count advances for missing entries too.
     */
    public static Image extractImage(String pack, int index) {
        Image image = null;
        try {
            image = Image.createImage(entryName(pack, index, ".png"));
        } catch (Exception e) {
        }
        loadedCount++;
        return image;
    }

    /**
     * Returns null for a missing entry or a read failure. Unlike extractImage, loadedCount goes up
     * only on success.
     */
    public static byte[] loadBytes(String pack, int index, String suffix) {
        InputStream in = null;
        try {
            in = ResourceLoader.class.getResourceAsStream(entryName(pack, index, suffix));
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // The loop stops at end of stream (-1) or on a zero-length read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            loadedCount++;
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public static String loadText(String pack, int index) {
        byte[] data = loadBytes(pack, index, ".txt");
        if (data == null) {
            return null;
        }
        try {
            // If UTF-8 decoding throws, the platform default charset is used instead.
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return new String(data);
        }
    }

    /**
     * Example: pack "/common", index 14 and ".png" give "/common/14.png". A null pack gives
     * "/14.png".
     */
    private static String entryName(String pack, int index, String suffix) {
        return (new StringBuffer()).append(pack != null ? pack : "").append('/').append(index).append(suffix).toString();
    }

    public static void cinitclone() {
        basePath = "/common";
        loadedCount = 0;
        totalCount = 50; // entries read at start-up, for the splash progress bar
    }

    /**
     * This also zeroes totalCount. cinitclone() restores the start-up values.
     */
    public static void clears() {
        basePath = null;
        loadedCount = 0;
        totalCount = 0;
    }
}

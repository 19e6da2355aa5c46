/**
 * Holds x, y, width and height fields; the static typeId is set to 14 when the class loads and
 * reset to 0 by clears.
 */
public final class Point2 {

    public static int typeId;

    public int x;
    public int y;
    public int width;
    public int height;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static void clears() {
        typeId = 0;
    }

    static {
        Static.regClass(19);
        cinitclone();
    }

    public static void cinitclone() {
        typeId = 14;
    }
}

/*
 * Board point holding a state and owner id; row and column are set separately, and the static size
 * is 14 after class loading and 0 after clears.
 */
package app.game;

public final class Point {
    public static int size;
    public int state;
    public int ownerId;
    public int row;
    public int col;
    
    public Point(final int state, final int ownerId) {
        super();
        this.state = state;
        this.ownerId = ownerId;
    }
    
    public static void clears() {
        Point.size = 0;
    }
    
    public static void cinitclone() {
        Point.size = 14;
    }
    
    static {
        Static.regClass(19);
        cinitclone();
    }
}

/**
 * Mutable integer x/y pair; the three-argument constructor ignores its third argument.
 */
public final class Point3 {
    public int x;
    public int y;

    public Point3() {
        this.x = 0;
        this.y = 0;
    }

    public Point3(int x, int y, int extra) {
        this.x = x;
        this.y = y;
    }
}

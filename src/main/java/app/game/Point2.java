/*
 * Mutable integer x/y pair that defaults to 0,0; the constructor's third argument is not stored.
 */
package app.game;

public final class Point2 {
    public int x = 0;
    public int y = 0;

    public Point2() {
    }

    public Point2(int x, int y, int w) {
        this.x = x;
        this.y = y;
    }
}

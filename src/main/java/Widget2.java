/*
 * Serves as a base widget with position, size, offsets and visibility: paint draws content only
 * while visible, draw always does, and subclasses override paintContent and update.
 */
import javax.microedition.lcdui.Graphics;

public class Widget2 {
    public int x;
    public int y;
    public int width;
    public int height;
    public int offsetX = 0;
    public int offsetY = 0;
    private boolean dirty = false;
    public boolean visible = true;

    public void update(long tickCount) {
    }

    public final void paint(Graphics g) {
        if (this.visible) {
            paintContent(g);
        }
    }

    public void paintContent(Graphics g) {
    }

    public void draw(Graphics g) {
        paintContent(g);
    }
}

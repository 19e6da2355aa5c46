/*
 * Keeps a shared list of short-lived text labels that move vertically. spawn adds a label at a
 * position with a per-tick speed, updateScrollBar advances every label and drops expired ones, and
 * drawAll paints them in list order. The list is created by the static initializer, and after
 * clearStatics it is null until initStatics runs again.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FloatingText
        extends Widget {

    public static Vector texts;

    public final void animatePosition() {
        age++;
        // Every label has style -1, so it is removed once age passes 30, on its 31st tick. The
        // position still advances in the same call.
        if ((style > 0 && posY >= Display2.bottomY) || (style < 0 && age > 30)) {
            remove(this);
        }
        posY += speed;
    }

    public final void paintContent() {
        javax.microedition.lcdui.Graphics g = Display2.graphics;
        if (style < 0) {
            // Only negative styles are drawn, centred horizontally on posX with the top edge at
            // posY.
            Resources.font.drawText(g, text, posX, posY, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public static void updateScrollBar() {
        // Iterating from the end means a label that removes itself does not shift the labels still
        // to be visited.
        for (int i = texts.size(); --i >= 0;) {
            FloatingText n = (FloatingText) texts.elementAt(i);
            n.animatePosition();
        }

    }

    public static void drawAll() {
        int size = texts.size();
        for (int i = 0; i < size; i++) {
            FloatingText n = (FloatingText) texts.elementAt(i);
            n.paintContent();
        }

    }

    /**
     * spawn and remove lock on the class.
     */
    public static synchronized void spawn(String data, int x, int y, int dy) {
        texts.addElement((new FloatingText(x, y, data, dy)));
    }

    private static synchronized void remove(FloatingText n) {
        texts.removeElement(n);
    }
    private int style;
    private String text;
    private int speed;
    private int age;

    private FloatingText(int x, int y, String txt, int dy) {
        // Target is set equal to the start position.
        style = -1;
        speed = dy;
        posX = x;
        targetX = x;
        posY = y;
        targetY = y;
        text = txt;
        age = 0;
    }

    static {
        Static.regClass(32);
        initStatics();
    }

    public static void initStatics() {
        texts = new Vector();
    }

    public static void clearStatics() {
        texts = null;
    }

}

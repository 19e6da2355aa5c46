/*
 * Widget that draws an image tile in a framed box, optionally followed by a text label, and fills
 * it with a darker color when highlighted. An extra HudPanel is ticked on each update and drawn at
 * the box center over the content. setItem must run before painting, because it sizes the box from
 * the tile and the label.
 */
import javax.microedition.lcdui.Graphics;

public final class LabeledBox extends Widget2 {
    public boolean highlighted;
    private ImageTile item;
    private String label;
    private HudPanel sparkle = new HudPanel();

    public final void setItem(ImageTile s, String s1) {
        item = s;
        label = s1;
        // Four pixels of margin surround the tile on each side, and the label's measured width is
        // added after it.
        height = s.height + 8;
        if (label != null) {
            width = s.width + 8 + GameImages.dataTableMain.measureText(label);
        } else {
            width = s.width + 8;
        }
        offsetX = width;
        offsetY = height;
    }

    public final void paintContent(Graphics g) {
        int c1 = Painter.fillColor;
        if (highlighted) {
            c1 = 0x797979;
        }
        g.setColor(c1);
        // The fill is inset two pixels. A white frame is drawn one pixel in, then an outer frame
        // in the fill color.
        g.fillRect(x + 2, y + 2, width - 4, height - 4);
        g.setColor(0xffffff);
        Painter.drawFrame(x + 1, y + 1, width - 2, height - 2, g);
        g.setColor(c1);
        Painter.drawFrame(x, y, width, height, g);
        // Centers the tile inside the 4-pixel margin, correcting by half its offsetX and half its
        // offsetY.
        item.x = (x + 4 + (item.width >> 1)) - (item.offsetX >> 1);
        item.y = (y + 4 + (item.height >> 1)) - (item.offsetY >> 1);
        item.paint(g);
        if (label != null) {
            // The label starts 6 pixels past the tile's width and is centered vertically using the
            // font height.
            GameImages.dataTableMain.drawText(g, label, x + 6 + item.width, y + (height >> 1) - (GameImages.dataTableMain.getHeight() >> 1), 0);
        }
    }

    public final void draw(Graphics g) {
        paintContent(g);
        // The panel is drawn after the content, so it appears on top.
        sparkle.drawDirection(x + (width >> 1), y + (height >> 1), 3, g);
    }

    public final void update(long timeMs) {
        super.update(timeMs);
        sparkle.tick(timeMs);
    }

    public LabeledBox() {
        highlighted = false;
    }
}

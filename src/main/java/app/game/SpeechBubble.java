/*
 * Component that frames an image sprite, with optional text to its right. setTarget sizes the box
 * from the sprite and the text width. paint fills the box and draws a white inner frame and a
 * coloured outer frame, then centres the sprite in the left part and draws the text. draw adds a
 * Blinker animation at the box centre, and tick advances it along with the component.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class SpeechBubble
        extends Component {

    public final void setTarget(ImageSprite sprite, String s) {
        anchor = sprite;
        text = s;
        // 4 pixels of border on each side of the sprite; text, when present, widens the box by its
        // pixel width.
        height = sprite.height + 8;
        if (text != null) {
            width = sprite.width + 8 + Resources.font.stringWidth(text);
        } else {
            width = sprite.width + 8;
        }
        // The offsets mirror the full size.
        offsetX = width;
        offsetY = height;
    }


    public final void paint(Graphics g) {
        int i = Widgets.fillColor;
        // A selected bubble uses a fixed grey fill instead of Widgets.fillColor, for both the fill
        // and the outer frame.
        if (selected) {
            i = 0x797979;
        }
        g.setColor(i);
        g.fillRect(originX + 2, originY + 2, width - 4, height - 4);
        g.setColor(0xffffff);
        Widgets.drawFrame(originX + 1, originY + 1, width - 2, height - 2, g);
        g.setColor(i);
        Widgets.drawFrame(originX, originY, width, height, g);
        // The sprite is repositioned from its own offsets on every paint, so moving the bubble
        // moves the sprite; setTarget must have run first, or anchor is null.
        anchor.originX = originX + 4 + (anchor.width >> 1) - (anchor.offsetX >> 1);
        anchor.originY = originY + 4 + (anchor.height >> 1) - (anchor.offsetY >> 1);
        anchor.render(g);
        if (text != null) {
            // The text starts 2 pixels past the sprite's right border and is centred vertically on
            // the box.
            Resources.font.drawString(g, text, originX + 6 + anchor.width, originY + (height >> 1) - (Resources.font.getHeight() >> 1), 0);
        }
    }

    public final void draw(Graphics g) {
        paint(g);
        animation.draw(originX + (width >> 1), originY + (height >> 1), 3, g);
    }

    public final void tick(long l) {
        super.tick(l);
        animation.tick(l);
    }

    public boolean selected;
    private Blinker animation;
    private ImageSprite anchor;
    private String text;

    public SpeechBubble() {
        selected = false;
        animation = new Blinker();
    }
}

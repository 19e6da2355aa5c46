import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Card {
    // id = rank * 4 + suit; rank 0..12 = 3,4,..,K,A,2; suit 0..3 = bich, chuon, ro, co; -1 = face down
    public byte cardId;
    public int posX;
    public int posY;
    public boolean selected;
    private static final String[] RANKS = {"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2"};
    /**
     * Indexed by suit (id & 3): the first two suits are black, the last two red.
     */
    private static final int[] SUIT_COLORS = {0x000000, 0x000000, 0xCC0000, 0xCC0000};

    static {
        Static.regClass(48);
        cinitclone();
    }

    public Card(byte id) {
        this.cardId = id;
    }

    public final void select() {
        this.selected = !this.selected;
    }

    // full card
    public final void setSpread(boolean focused) {
        // 55 px is the full card. The 54 x 72 outline covers 55 x 73 pixels, matching the clip
        // height.
        this.setSpread(55, focused);
    }

    // card overlapped by the next one: only the left visibleWidth px show
    public final void setSpread(int visibleWidth, boolean focused) {
        Graphics g = Display2.graphics;
        int left = this.posX - 27;
        // A selected card is raised 15 px.
        int top = this.posY - 36 - (this.selected ? 15 : 0);
        // Saved so the clip can be restored at the end. clipRect only narrows the clip, so later
        // drawing would stay cut without the restore.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(left, top, visibleWidth, 73);
        Image image = this.cardId < 0 ? Resources.cardBackImage : Resources.cardImage;
        g.drawImage(image, left, top, Graphics.LEFT | Graphics.TOP);
        g.setColor(focused ? 0xFF8000 : 0x404040);
        g.drawRoundRect(left, top, 54, 72, 6, 6);
        if (focused) {
            g.drawRoundRect(left + 1, top + 1, 52, 70, 6, 6);
        }
        // Face-down ids are negative and must not index RANKS or SUIT_COLORS.
        if (this.cardId >= 0) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            // Example: id 45 gives rank 45 >> 2 = 11 ("A") and suit 45 & 3 = 1.
            g.setColor(SUIT_COLORS[this.cardId & 3]);
            g.drawString(RANKS[this.cardId >> 2], left + 3, top + 2, Graphics.LEFT | Graphics.TOP);
            g.drawString(suitName(this.cardId), left + 3, top + 16, Graphics.LEFT | Graphics.TOP);
        }
        g.setClip(cx, cy, cw, ch);
    }

    // small card for screens narrower than 150 px
    public final void setCompact(boolean focused) {
        Graphics g = Display2.graphics;
        int left = this.posX - 13;
        int top = this.posY - 17 - (this.selected ? 8 : 0);
        // The compact card uses no image: a solid fill stands in for both back and face.
        g.setColor(this.cardId < 0 ? 0x2040A0 : 0xFFFFFF);
        g.fillRect(left, top, 25, 34);
        g.setColor(focused ? 0xFF8000 : 0x404040);
        g.drawRect(left, top, 25, 34);
        if (this.cardId >= 0) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.setColor(SUIT_COLORS[this.cardId & 3]);
            g.drawString(RANKS[this.cardId >> 2], left + 2, top + 1, Graphics.LEFT | Graphics.TOP);
            g.drawString(suitName(this.cardId), left + 2, top + 15, Graphics.LEFT | Graphics.TOP);
        }
    }

    private static String suitName(byte id) {
        switch (id & 3) {
            case 0:
                return "\u2660";
            case 1:
                return "\u2663";
            case 2:
                return "\u2666";
            default:
                return "\u2665";
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}

/*
 * Short-lived text bubbles. setText2 wraps the text into at most three lines and sizes the box.
 * show places the box by kind and registers it in the shared instances list. update counts its
 * timer down and removes it at zero, and the two paint methods draw the fill and text, then the
 * border and an arrow. A popup shown with a kind already present in instances is not added: its
 * text is appended to the existing popup, which takes the new timer. show and update need
 * instances to be non-null, so cinitclone must run again after clears.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessagePopup
        extends ScrollLabel {

    /**
     * duration counts update calls, because update lowers timer by one per call. setText2 must
     * have run first, since placement uses lines and width.
     */
    public final void show(int duration, int type) {
        kind = type;
        switch (kind) {
            case 0:
                // Kind 0 sits above the bottom bar, raised by 40 pixels, 18 per line and twice the
                // arrow image height, and is centred horizontally.
                posY = Display2.screenHeight - Layout.barHeight - 40 - lines.length * 18 - (Assets.bubbleArrows.getHeight() << 1);
                posX = Display2.centerX - (width >> 1);
                break;

            case 1:
                // Kind 1 hugs the right edge and falls back to centred when the box is so wide
                // that posX would drop below 10.
                posX = Display2.screenWidth - width - Layout.spacing;
                if (posX < 10) {
                    posX = Display2.centerX - (width >> 1);
                }
                // 9 pixels per line is half the 18-pixel line height, so the box sits roughly
                // centred on popupMiddle.
                posY = Display2.popupMiddle - lines.length * 9;
                break;

            case 2:
                posY = 20;
                posX = Display2.centerX - (width >> 1);
                break;

            case 3:
                posY = Display2.popupMiddle - lines.length * 9;
                // Kind 3 hugs the left edge and is centred instead if it would run past the right
                // side of the screen.
                posX = Layout.spacing;
                if (posX + width > Display2.screenWidth) {
                    posX = Display2.centerX - (width >> 1);
                }
                break;

            case 5:
                posX = Display2.screenWidth - width - Layout.spacing;
                // Kind 5 is right-aligned above the bar and leaves room for only one arrow height.
                posY = Display2.screenHeight - Layout.barHeight - 40 - lines.length * 18 - Assets.bubbleArrows.getHeight();
                break;

            case 6:
                posX = Display2.screenWidth - width - Layout.spacing;
                posY = 20;
                break;

            default:
                // Any other kind, including the 4 used by showMessage, goes at popupTop but is
                // kept at least 10 pixels from the top.
                posY = Display2.popupTop;
                if (posY < 10) {
                    posY = 10;
                }
                posX = Display2.centerX - (width >> 1);
                break;
        }
        int i = duration;
        MessagePopup self = this;
        timer = i;
        // The first listed popup of the same kind absorbs this text on a new line and takes the
        // fresh timer, and this popup is not added. For example, an existing kind-4 popup reading
        // A plus a new one reading B gives one popup showing A then B.
        for (int k = 0; k < MessagePopup.instances.size(); k++) {
            MessagePopup other = (MessagePopup) MessagePopup.instances.elementAt(k);
            MessagePopup candidate = other;
            MessagePopup target = other;
            if (other.kind == self.kind) {
                target.setText2(new StringBuffer().append(target.text).append("\n").append(self.text).toString());
                target.timer = i;
                return;
            }
        }

        // The contains check keeps the same object from being listed twice.
        if (!instances.contains(self)) {
            MessagePopup.instances.addElement(self);
        }
    }

    /**
     * Text is wrapped to the screen width minus 20. When more than three lines result, only the
     * last three are kept and the first of them gets an ellipsis prefix, so the newest merged text
     * stays visible. For example, lines L0 to L4 become ...L2, L3, L4.
     */
    public final void setText2(String s) {
        text = s;
        lines = Fonts.normal.wrap(s, Display2.screenWidth - 20);
        if (lines.length > 3) {
            String as[] = new String[3];
            int j = lines.length - 1;
            for (int k = 2; k >= 0; k--) {
                as[k] = lines[j--];
                if (k == 0) {
                    as[0] = new StringBuffer().append("...").append(as[0]).toString();
                }
            }

            lines = as;
        }
        for (int i = 0; i < lines.length; i++) {
            lines[i] = lines[i].trim();
        }

        width = 0;
        // The box width is the widest trimmed line plus 20 pixels.
        for (int l = 0; l < lines.length; ) {
            int i1 = Fonts.normal.stringWidth(lines[l]) + 20;
            if (width < i1) {
                width = i1;
            }
            l++;
        }

        // 18 pixels per line, plus 9 more for the arrow at the end of the method.
        height = lines.length * 18;
        // Kinds 0, 2 and 1 are realigned here so a merge that changes the width keeps them centred
        // or right-aligned; other kinds keep their posX.
        if (kind == 0 || kind == 2) {
            posX = Display2.centerX - (width >> 1);
        } else if (kind == 1) {
            posX = Display2.screenWidth - width - padding;
        }
        height += 9;
    }

    public final void update() {
        // A timer of 0 means no expiry; from a positive value the popup removes itself on the call
        // that brings it to zero.
        if (timer > 0) {
            timer--;
            if (timer == 0) {
                MessagePopup.instances.removeElement(this);
            }
        }
    }

    public final void paintContent() {
        Display2.graphics.setColor(0x330000);
        Graphics g = Display2.graphics;
        int i = 0;
        // Kinds 2 and 6 draw the box 8 pixels lower, leaving the top for their arrow.
        if (kind == 2 || kind == 6) {
            i += 8;
        }
        // The box height excludes the 9 pixels reserved for the arrow.
        g.fillRoundRect(0, i, width - 1, (height - 1) - 9, Layout.cornerRadius, Layout.cornerRadius);
        for (int j = 0; j < lines.length; j++) {
            // Kinds 0 and 2 draw each line around the horizontal middle, and the other kinds draw
            // from x 5. Kinds 2 and 6 also shift the lines down 9 pixels, below their top arrow.
            Assets.getFont().drawString(Display2.graphics, lines[j], kind == 0 || kind == 2 ? (width >> 1) - padding - margin : 5, j * 18 + ((kind == 2 || kind == 6) ? 9 : 0), (kind == 0 || kind == 2) ? 3 : 20);
        }

    }

    /**
     * Shows a general message with kind 4, so it takes the default placement and lasts 40 update
     * calls.
     */
    public static void showMessage(String s) {
        MessagePopup popup;
        (popup = new MessagePopup()).setText2(s);
        popup.show(40, 4);
    }

    public final void paintOverlay() {
        Display2.graphics.setColor(Layout.borderColor);
        Graphics g = Display2.graphics;
        int i = 0;
        if (kind == 2 || kind == 6) {
            i += 8;
        }
        g.drawRoundRect(0, i, width - 1, (height - 1) - 9, Layout.cornerRadius, Layout.cornerRadius);
        // The arrow is a 9-by-9 cell from Assets.bubbleArrows chosen by kind. Cell 0 serves kinds
        // 0 and 3 and cell 1 serves kinds 1 and 5, both at the bottom edge; cell 2 serves kinds 2
        // and 6 at the top. Other kinds get no arrow.
        if (kind == 0 || kind == 3) {
            Display2.graphics.drawRegion(Assets.bubbleArrows, 0, 0, 9, 9, 0, width >> 1, (height - 9) - 1, 17);
        } else if (kind == 1 || kind == 5) {
            Display2.graphics.drawRegion(Assets.bubbleArrows, 9, 0, 9, 9, 0, width >> 1, (height - 9) - 1, 17);
        } else if (kind == 2 || kind == 6) {
            Display2.graphics.drawRegion(Assets.bubbleArrows, 18, 0, 9, 9, 0, width >> 1, 0, 17);
        }
    }

    // placement of the popup; popups of the same kind are merged into one
    private int kind;
    /**
     * Wrapped, trimmed display lines, at most three.
     */
    private String lines[];
    /**
     * Update calls left before removal; 0 means update never removes the popup.
     */
    private int timer;
    /**
     * Popups currently shown, shared by all instances; show adds a popup only when no listed popup
     * has its kind.
     */
    public static Vector instances;

    public static void cinitclone() {
        instances = new Vector();
    }

    /**
     * margin 1 and padding 0 feed the centred text x position in paintContent and kind 1's posX in
     * setText2.
     */
    public MessagePopup() {
        super(null);
        margin = 1;
        padding = 0;
    }

    static {
        // Registers the class with Static under 25 and creates the shared instances list.
        Static.regClass(25);
        cinitclone();
    }

    public static void clears() {
        instances = null;
    }
}

/*
 * Floating text box built on Marquee. setText wraps and trims the text to at most three lines and
 * sizes the box. show places the box at one of several screen anchors and registers it in the
 * shared activeTooltips list, or merges it into a tooltip already at that anchor. animatePosition
 * counts the time to live down once per call and removes the tooltip from the list when it reaches
 * zero. paintContent and paintScrollBar draw the rounded body, the lines and a 9-pixel pointer
 * icon. setText must run before show, because show reads lines.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Tooltip extends Marquee {
    private String[] lines;
    private int timeToLive;
    private int position;
    public static Vector activeTooltips;

    static {
        // Static setup creates the shared list that show and animatePosition depend on.
        Static.regClass(25);
        Tooltip.cinitclone();
    }

    public Tooltip() {
        super(null);
        borderWidth = 1;
        padding = 0;
    }

    public final void show(int ttl, int position) {
        this.position = position;
        switch (position) {
            case 0: 
                // Position 0 is centered above the bottom bar, leaving 40 pixels, 18 per line and
                // two icon-sheet heights.
                posY = (Display2.screenHeight - Layout.barHeight - 40 - (lines.length * 18)) - (Resources.iconSheet.getHeight() << 1);
                posX = Display2.centerX - (width >> 1);
                break;
            case 1: 
                // Position 1 is right-aligned at the margin. If that would put it within 10 pixels
                // of the left edge, it is centered instead.
                posX = (Display2.screenWidth - width) - Layout.margin;
                if (posX < 10) {
                    posX = Display2.centerX - (width >> 1);
                }
                // Positions 1 and 3 rise by only 9 pixels per line above bottomY.
                posY = Display2.bottomY - (lines.length * 9);
                break;
            case 2: 
                // Positions 2 and 6 sit 20 pixels from the top: 2 is centered and 6 is
                // right-aligned.
                posY = 20;
                posX = Display2.centerX - (width >> 1);
                break;
            case 6: 
                posY = 20;
                posX = (Display2.screenWidth - width) - Layout.margin;
                break;
            case 5: 
                // Position 5 is like position 0 but subtracts only one icon-sheet height and is
                // right-aligned.
                posY = (Display2.screenHeight - Layout.barHeight - 40 - (lines.length * 18)) - Resources.iconSheet.getHeight();
                posX = (Display2.screenWidth - width) - Layout.margin;
                break;
            case 3: 
                // Position 3 starts at the left margin and falls back to centered if its right
                // edge would pass the screen width.
                posX = Layout.margin;
                posY = Display2.bottomY - (lines.length * 9);
                if ((posX + width) > Display2.screenWidth) {
                    posX = Display2.centerX - (width >> 1);
                }
                break;
            default:
                // Any other position, including the 4 used by showMessage, sits at topY but at
                // least 10 pixels down, centered.
                posY = Display2.topY;
                if (posY < 10) {
                    posY = 10;
                }
                posX = Display2.centerX - (width >> 1);
                break;
        }
        int newTtl = ttl;
        timeToLive = newTtl;
        // a tooltip already shown at the same position absorbs this text
        for (int i = 0; i < activeTooltips.size(); i++) {
            Tooltip existing = (Tooltip) activeTooltips.elementAt(i);
            if (existing.position == this.position) {
                existing.setText(existing.text + "\n" + this.text);
                existing.timeToLive = newTtl;
                return;
            }
        }

        if (!activeTooltips.contains(this)) {
            activeTooltips.addElement(this);
        }
    }

    public final void setText(String s) {
        text = s;
        lines = Fonts.font.wrapText(text, Display2.screenWidth - 20);
        // keep only the last three lines
        if (lines.length > 3) {
            String as[] = new String[3];
            int i = lines.length - 1;
            for (int j = 2; j >= 0; i--) {
                as[j] = lines[i];
                if (j == 0) {
                    as[0] = "..." + as[0];
                }
                j--;
            }

            lines = as;
        }
        for (int i = 0; i < lines.length; i++) {
            lines[i] = lines[i].trim();
        }

        width = 0;
        for (int i = 0; i < lines.length; i++) {
            // The width is the widest trimmed line plus 20 pixels.
            int k = Fonts.font.measureText(lines[i]) + 20;
            if (width < k) {
                width = k;
            }
        }

        // Each line takes 18 pixels, and 9 more are added below for the pointer area.
        height = lines.length * 18;
        // Only positions 0, 2 and 1 have their x recomputed here, for the new width. Other
        // positions keep their x.
        if (position == 0 || position == 2) {
            posX = Display2.centerX - (width >> 1);
        } else if (position == 1) {
            posX = (Display2.screenWidth - width) - padding;
        }
        height += 9;
    }

    public final void animatePosition() {
        // A time to live of zero or less never expires. Positive values count calls to
        // animatePosition.
        if (timeToLive > 0) {
            timeToLive--;
            if (timeToLive == 0) {
                activeTooltips.removeElement(this);
            }
        }
    }

    public final void paintContent() {
        Display2.graphics.setColor(0x330000);
        Graphics g = Display2.graphics;
        int i = 0;
        if (position == 2 || position == 6) {
            // Positions 2 and 6 move the body down 8 pixels, leaving room for the pointer drawn at
            // the top.
            i += 8;
        } else if (position < 0) {
        }
        g.fillRoundRect(0, i, width - 1, (height - 1) - 9, Layout.cornerRadius, Layout.cornerRadius);
        for (int j = 0; j < lines.length; j++) {
            EmoticonFont emoticonfont = Resources.moneyFont();
            Graphics g2 = Display2.graphics;
            String s = lines[j];
            int l = 5;
            if (position == 0 || position == 2) {
                // Positions 0 and 2 draw text from the horizontal middle with anchor 3. All others
                // draw 5 pixels from the left with anchor 20.
                l = (width >> 1) - (padding + borderWidth);
            }
            int k1 = j * 18;
            int l1 = 0;
            if (position == 2 || position == 6) {
                // Text in positions 2 and 6 moves down 9 pixels, matching the shifted body.
                l1 += 9;
            } else if (position < 0) {
            }
            emoticonfont.drawText(g2, s, l, k1 + l1, position == 0 || position == 2 ? 3 : 20);
        }
    }

    public static void showMessage(String s) {
        Tooltip tooltip;
        (tooltip = new Tooltip()).setText(s);
        // Shown for 40 animatePosition calls at position 4, which uses the default top-centered
        // placement.
        tooltip.show(40, 4);
    }

    public final void paintScrollBar() {
        Display2.graphics.setColor(Layout.borderColor);
        Graphics g = Display2.graphics;
        int i = 0;
        if (position == 2 || position == 6) {
            i += 8;
        } else if (position < 0) {
        }
        g.drawRoundRect(0, i, width - 1, (height - 1) - 9, Layout.cornerRadius, Layout.cornerRadius);
        // Picks one of the icon sheet's first three 9-pixel cells by position group. The pointer
        // goes below the body for positions 0, 3, 1 and 5, and at the top for 2 and 6.
        if (position == 0 || position == 3) {
            Display2.graphics.drawRegion(Resources.iconSheet, 0, 0, 9, 9, 0, width >> 1, (height - 9) - 1, 17);
        } else if (position == 1 || position == 5) {
            Display2.graphics.drawRegion(Resources.iconSheet, 9, 0, 9, 9, 0, width >> 1, (height - 9) - 1, 17);
        } else if (position == 2 || position == 6) {
            Display2.graphics.drawRegion(Resources.iconSheet, 18, 0, 9, 9, 0, width >> 1, 0, 17);
        }
    }

    public static void cinitclone() {
        activeTooltips = new Vector();
    }

    public static void clears() {
        // After this, cinitclone must recreate the list before any tooltip is shown or animated.
        Tooltip.activeTooltips = null;
    }

}

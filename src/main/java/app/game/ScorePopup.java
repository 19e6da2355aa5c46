/*
 * Floating popup of up to four signed amounts, each with its own icon, that rises from the bottom
 * of the screen for about one second. start records the values, measures the text widths and
 * activates the popup. tick advances a five-frame animation every 100 ms and lifts the text 2 px
 * per call. render stacks only the non-zero rows, 20 px apart, centred on the widest row.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class ScorePopup extends Effect {
    private int frame = 0;
    private long startTime;
    private long lastStepTime;
    private int baseY;
    private long[] values = new long[4];
    private byte[] widths = new byte[4];
    private int maxWidth;

    public final void start(int type, long score, long bonus, long extra) {
        // Nothing to show when every value is zero
        if (type == 0 && score == 0L && bonus == 0L && extra == 0L) {
            return;
        }

        this.startTime = System.currentTimeMillis();
        this.values[0] = type;
        this.values[1] = score;
        this.values[2] = bonus;
        this.values[3] = extra;
        this.baseY = Display2.screenHeight;
        this.maxWidth = 0;

        // Every value is measured with a '+' prefix, including zero and negative ones, so maxWidth
        // covers the widest row.
        for (int i = 0; i < this.widths.length; i++) {
            this.widths[i] = (byte)Resources.getFont().stringWidth(
                    "+" + NumberUtil.formatNumber(this.values[i]));
            if (this.widths[i] > this.maxWidth) {
                this.maxWidth = this.widths[i];
            }
        }

        // Room for the 14px icon next to the text
        this.maxWidth += 14;
        this.active = true;
    }

    public final void tick(long now) {
        if (now - this.lastStepTime > 100L) {
            // The frame cycles 0 to 4, and each frame is a 14 px wide cell in the points and bonus
            // sheets; e.g. frame 3 reads from x 42.
            this.frame = (this.frame + 1) % 5;
            this.lastStepTime = now;
        }

        // The popup ends once more than 1000 ms have passed since start; the rise happens per
        // tick, not per millisecond, so its speed follows the tick rate.
        if (now - this.startTime > 1000L) {
            this.active = false;
        } else {
            this.baseY -= 2;
        }
    }

    public final void render(Graphics g) {
        // The left edge centres the widest row: with screen width 240 and maxWidth 60, x is 120 -
        // 30 = 90.
        int x = (Display2.screenWidth >> 1) - (this.maxWidth >> 1);
        int offset = 0;

        for (int i = 0; i < 4; i++) {
            // Zero rows are skipped and take no 20 px slot, so the rows that remain close up.
            if (this.values[i] != 0L) {
                // Positive values get a '+' prefix; all others are formatted as they are.
                String text = this.values[i] > 0L
                        ? "+" + NumberUtil.formatNumber(this.values[i])
                        : NumberUtil.formatNumber(this.values[i]);

                Resources.getFont().drawText(g, text, x, this.baseY + offset, 0);

                 // The icon sits 1 px right of the row's own text; rows 0 and 1 draw an animated
                 // 14x14 sheet frame, and rows 2 and 3 draw a fixed image.
                 switch(i) {
                  case 0 :
                    g.drawRegion(Resources.pointsSheet,
                         this.frame * 14, 0, 14, 14, 0,
                         x + this.widths[i] + 1, this.baseY + offset,
                         0);
                    break;
                  case 1 :
                    g.drawRegion(Resources.bonusSheet,
                         this.frame * 14, 0, 14, 14, 0,
                         x + this.widths[i] + 1, this.baseY + offset,
                         0);
                    break;
                  case 2 :
                    g.drawImage(Resources.timeIcon,
                         x + this.widths[i] + 1, this.baseY + offset, 0);
                    break;
                  case 3 :
                    g.drawImage(Resources.lifeIcon,
                         x + this.widths[i] + 1, this.baseY + offset, 0);
                }

                offset += 20;
            }
        }
    }
}

/*
 * Draws HUD pieces: a blinking pointer, four wiggling direction icons, a clock icon and an item
 * card with name, progress bar, count and a time value. tick must be fed the current time to drive
 * two timers: animFrame cycles 0 to 4 every 100 ms, and blinkFrame toggles every 200 ms. Only
 * blinkFrame is read by the drawing methods. startCounter arms a counter that drawCard advances by
 * one step per call, so the shown value only moves while the card is being drawn.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudPanel {
    private long blinkTime;
    private int blinkFrame = 0;
    private long animTime;
    private int animFrame = 0;
    private long counterValue;
    private long counterTarget;
    private long counterStep;
    private boolean counting = false;
    
    public final void tick(long time) {
        if (time - this.animTime > 100L) {
            this.animFrame = (this.animFrame + 1) % 5;
            this.animTime = time;
        }
        if (time - this.blinkTime > 200L) {
            this.blinkFrame = (this.blinkFrame + 1) % 2;
            this.blinkTime = time;
        }
    }
    
    public final void drawPointer(int x, int y, int index, javax.microedition.lcdui.Graphics graphics) {
        // On blink frame 1 the pointer sits at x; otherwise it sits 2 pixels right, so it hops at
        // the blink rate.
        int shift = this.blinkFrame == 1 ? 0 : 2;
        // Index 0 draws at x and any other index 22 pixels left; the source region starts at
        // index*20 in the large-icon strip.
        int drawX = index == 0 ? x : (x - 22);
        graphics.drawRegion(GameImages.largeIcon, index * 20, 0, 20, 21, 0, drawX + shift, y, 6);
    }
    
    public final void drawCard(javax.microedition.lcdui.Graphics graphics, ItemData itemData, int x, int y) {
        Image image;
        // Falls back to the ground image when no image exists for minValue.
        if ((image = Resources.getImage(itemData.minValue)) == null) {
            image = GameImages.ground;
        }
        // The card is laid out from the origin: the image at (20,0), and all text and bars start 4
        // pixels past the image's right edge.
        graphics.drawImage(image, 20, 0, 0);
        int offsetX = 20 + (image.getWidth() + 4);
        GameImages.dataTableFifth.drawText(graphics, itemData.name, offsetX, 0, 0);
        int offsetY = 0 + GameImages.dataTableFifth.getHeight();
        // The bar's height is half the alt font height.
        int offsetWidth = GameImages.dataTableAlt.getHeight() >> 1;
        graphics.setColor(5781541);
        graphics.fillRect(offsetX, offsetY, 40, offsetWidth);
        int fillWidth;
        // The fill maps height out of level onto 38 pixels inside the 40-wide frame, e.g. height 5
        // of level 10 gives 19. A zero or negative value in either field leaves the bar empty and
        // avoids dividing by zero.
        if (itemData.height > 0 && itemData.level > 0) {
            fillWidth = itemData.height * 38 / itemData.level;
        } else {
            fillWidth = 0;
        }
        graphics.setColor(255, 168, 60);
        graphics.fillRect(offsetX + 1, offsetY + 1, fillWidth, offsetWidth - 2);
        graphics.setColor(255, 213, 158);
        graphics.fillRect(offsetX + 1, offsetY + 1, fillWidth, 1);
        int nameWidth = GameImages.dataTableFifth.measureText(itemData.name);
        // The count icon sits 44 pixels into the text column, or 4 past the name when the name is
        // wider than 40.
        int countIconX = offsetX + (nameWidth > 40 ? nameWidth + 4 : 44);
        graphics.drawImage(Resources.countIcon, countIconX, offsetY, 6);
        String countText = Integer.toString(itemData.width);
        GameImages.dataTableAlt.drawText(graphics, countText, countIconX + 12, offsetY - (GameImages.dataTableAlt.getHeight() >> 1), 17);
        offsetY += GameImages.dataTableFifth.getHeight();
        graphics.drawImage(Resources.clockIcon, offsetX, offsetY, 6);
        String timeText;
        // While a counter runs, it shows the animated value; otherwise it shows the item's
        // timestamp.
        if (this.counting) {
            timeText = NumberUtil.formatNumber(this.counterValue);
        } else {
            timeText = NumberUtil.formatNumber(itemData.timestamp);
        }
        GameImages.dataTableFifth.drawText(graphics, timeText, offsetX + 14 + 4, offsetY - (GameImages.dataTableFifth.getHeight() >> 1), 0);
        // advance the animated counter one step per frame and stop once the target is reached
        this.counterValue += this.counterStep;
        // It stops once less than one step remains. E.g. startCounter(1000, 500) gives step 10: at
        // 1490 the gap is 10, so it continues, and at 1500 the gap is 0, so counting ends. With a
        // negative step, the comparison is mirrored.
        if (this.counterStep > 0L) {
            if (this.counterTarget - this.counterValue < this.counterStep) {
                this.counterTarget = this.counterValue;
                this.counting = false;
            }
        } else if (this.counterTarget - this.counterValue > this.counterStep) {
            this.counterTarget = this.counterValue;
            this.counting = false;
        }
    }
    
    public final void startCounter(long start, long delta) {
        this.counterValue = start;
        this.counterTarget = start + delta;
        // Step is delta/50, so the target is reached in about 50 draws. Division truncates toward
        // zero, e.g. delta 120 gives step 2 and any delta of magnitude under 50 gives 0.
        this.counterStep = delta / 50L;
        this.counting = true;
    }
    
    public final void drawDirection(int x, int y, int index, javax.microedition.lcdui.Graphics graphics) {
        int dx = 0;
        int dy = 0;
        if (this.blinkFrame == 1) {
            // On blink frame 1 each icon shifts 2 pixels diagonally: 0 down-left, 1 up-left, 2
            // up-right, 3 down-right. Other indexes, or frame 0, draw in place.
            switch (index) {
                case 0: {
                    dx = -2;
                    dy = 2;
                    break;
                }
                case 1: {
                    dx = -2;
                    dy = -2;
                    break;
                }
                case 2: {
                    dx = 2;
                    dy = -2;
                    break;
                }
                case 3: {
                    dx = 2;
                    dy = 2;
                    break;
                }
            }
        }
        graphics.drawRegion(GameImages.smallIcon, index * 17, 0, 17, 17, 0, x + dx, y + dy, 0);
    }
    
    public static void drawIcon(javax.microedition.lcdui.Graphics graphics, int x, int y, int anchor) {
        Image image = Resources.clockIcon;
        graphics.drawImage(image, x, y, anchor);
    }
    
    public HudPanel() {
    }
}

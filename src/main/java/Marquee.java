/*
 * Draws a one-line label of text with an optional image, sizes itself from two fonts and the
 * image, and scrolls text that does not fit. The constructors and setters call updateScrollBar to
 * set contentSize, width and height. paintContent draws the image, clips the text away from it and
 * draws the text at scrollX2. notifyListener measures how far the text overflows and starts a
 * timer when it does. animatePosition then moves scrollX2 left by 2 per call while the widget
 * rests, and scheduleScroll stops scrolling and starts another timer once the text has moved past
 * its overflow.
 */
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Marquee extends Widget {
    public String text;
    public Image image;
    public Rect imageRegion;
    /**
     * Anchor passed to drawText: the default 20 is Graphics.TOP|LEFT, 17 is TOP|HCENTER and
     * centres the text, and TOP|RIGHT right-aligns it.
     */
    public int align;
    /**
     * With an image, 8 puts the image at the left and 4 at the right; paintContent and the clip
     * rectangles follow this value.
     */
    public int scrollMode;
    private int gap;
    /**
     * Current x offset of scrolled text; it goes negative as the text moves left.
     */
    private int scrollX2;
    /**
     * Pixels the text overflows its space; scrolling starts only when this is positive.
     */
    private int scrollWidth;
    private boolean scrolling;
    private boolean autoStart;
    public EmoticonFont font;
    public EmoticonFont altFont;
    private boolean dirty;
    /**
     * 1 fills the background; any nonzero value makes measureScroll use the whole text width as
     * the overflow.
     */
    public byte fillMode;

    public Marquee(String text) {
        this(text, Fonts.defaultFont);
    }

    public Marquee(String text, EmoticonFont font) {
        this(text, null, font, font);
    }

    public Marquee(String text, Image image, EmoticonFont font, EmoticonFont altFont) {
        this.align = 20;
        this.scrollMode = 8;
        this.gap = 2;
        this.scrollX2 = 0;
        this.scrollWidth = 0;
        this.scrolling = false;
        this.autoStart = true;
        this.dirty = false;
        this.fillMode = 0;
        this.font = font;
        // A null altFont falls back to font, so later code can measure and draw with either font
        // without null checks.
        this.altFont = altFont == null ? font : altFont;
        this.image = image;
        if (this.image != null) {
            // The region defaults to the whole image.
            this.imageRegion = new Rect(0, 0, this.image.getWidth(), this.image.getHeight());
        }

        this.padding = Layout.padding;
        // not setText(): Tooltip overrides it for its wrapped lines
        this.text = text;
        this.updateScrollBar();
        this.inheritsVisibility = false;
    }

    private void updateScrollBar() {
        // Example: font heights 12 and 14, padding 2, border 1 give 14 + 6 = 20.
        this.contentSize.y = Math.max(this.font.getHeight(), this.altFont.getHeight()) + 2 * (this.padding + this.borderWidth);
        if (this.text != null) {
            // Text widths 50 and 54 give 54 + 6 = 60.
            this.contentSize.x = Math.max(this.font.measureText(this.text), this.altFont.measureText(this.text)) + 2 * (this.padding + this.borderWidth);
        }

        if (this.image != null) {
            // Example: a 16x24 image turns 60x20 into 82x24.
            this.contentSize.x += this.image.getWidth() + 2 * (this.padding + this.borderWidth);
            this.contentSize.y = Math.max(this.image.getHeight(), this.contentSize.y);
        }

        this.height = this.contentSize.y;
        this.width = this.contentSize.x;
    }

    public void setText(String text) {
        this.text = text;
        this.updateScrollBar();
    }

    public final void setFonts(EmoticonFont font, EmoticonFont altFont) {
        this.font = font;
        this.altFont = altFont == null ? font : altFont;
        this.updateScrollBar();
    }

    public final void setImage(Image image) {
        this.setImageRegion(image, new Rect(0, 0, image.getWidth(), image.getHeight()));
    }

    public final void setImageRegion(Image image, Rect region) {
        this.image = image;
        // contentSize becomes the region size, but width and height keep their old values until
        // updateScrollBar runs through setText or setFonts.
        this.contentSize = new Point(region.size.x, region.size.y);
        this.imageRegion = region;
    }

    public void paintContent() {
        // With no image and no text, an empty string still goes through drawText at the usual x.
        if (this.image == null && (this.text == null || this.text.length() == 0)) {
            (this.visible ? this.altFont : this.font).drawText(Display2.graphics, "", this.align == 17 ? (this.width >> 1) - this.padding : this.scrollX2, 0, this.align);
        } else {
            // Saved because clipRect below narrows the clip; it is restored after the text is
            // drawn.
            int clipX = Display2.graphics.getClipX();
            int clipY = Display2.graphics.getClipY();
            int clipWidth = Display2.graphics.getClipWidth();
            int clipHeight = Display2.graphics.getClipHeight();
            if (this.image != null) {
                if (this.text == null || "".equals(this.text)) {
                    // With only an image, anchor 3 (HCENTER|VCENTER) centres it; the return comes
                    // before any clipRect, so no restore is needed.
                    Display2.graphics.drawRegion(this.image, this.imageRegion.left, this.imageRegion.top, this.imageRegion.size.x, this.imageRegion.size.y, 0, (this.width >> 1) - this.padding - this.borderWidth, (this.height >> 1) - this.padding - this.borderWidth, 3);
                    return;
                }

                // Mode 4 anchors the image's right edge at width less twice padding plus border;
                // every other mode puts its left edge at x=1.
                Display2.graphics.drawRegion(this.image, this.imageRegion.left, this.imageRegion.top, this.imageRegion.size.x, this.imageRegion.size.y, 0, this.scrollMode == 4 ? this.width - (this.padding + this.borderWidth << 1) : 1, 0, this.scrollMode == 8 ? Graphics.TOP|Graphics.LEFT : Graphics.TOP|Graphics.RIGHT);
                // Keep the text from drawing over the image
                if (this.scrollMode == 8) {
                    // clipRect intersects the current clip. Example: width 100, image 16, padding
                    // 2, gap 2 leave a window from x=16 that is 78 wide.
                    Display2.graphics.clipRect(this.imageRegion.size.x, 0, this.width - this.imageRegion.size.x - (this.padding << 1) - this.gap, this.height);
                } else if (this.scrollMode == 4) {
                    Display2.graphics.clipRect(0, 0, this.width - this.imageRegion.size.x - (this.padding << 1) - this.gap, this.height);
                }
            }

            if (this.align == (Graphics.TOP|Graphics.RIGHT)) {
                if (this.image != null) {
                    (this.visible ? this.altFont : this.font).drawText(Display2.graphics, this.text, this.scrollMode == 8 ? this.width - (this.padding << 1) : this.width - (this.padding << 1) - this.imageRegion.size.x + this.gap, 0, this.align);
                } else {
                    (this.visible ? this.altFont : this.font).drawText(Display2.graphics, this.text, this.width - (this.padding << 1), 0, this.align);
                }
            } else {
                (this.visible ? this.altFont : this.font).drawText(Display2.graphics, this.text, this.align == 17 ? (this.width >> 1) - this.padding : (this.scrollMode == 8 ? this.scrollX2 + (this.image == null ? 0 : this.imageRegion.size.x + this.gap) : this.scrollX2), 0, this.align);
            }

            Display2.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    public void paintBackground() {
        if (this.fillMode == 1) {
            Display2.graphics.setColor(802440);
            Display2.graphics.fillRect(0, 0, this.width, this.height);
        }

    }

    public final void measureScroll(long delay) {
        int textWidth = this.altFont.measureText(this.text);
        if (this.fillMode == 0) {
            // Example: width 100, padding 2, image 16, gap 2 leave 78; text 120 wide gives 42, and
            // text 60 wide gives -18, so no timer starts.
            this.scrollWidth = textWidth - (this.width - (this.padding << 1) - (this.image != null && this.align != 1 ? this.gap + this.image.getWidth() : 0));
        } else {
            this.scrollWidth = textWidth;
        }

        // Only scroll when the text does not fit
        if ((this.scrollWidth > 0 && this.width > 0) ? true : false) {
            (new Timer()).schedule(new FlagResetTask(this), 1000L);
        }

    }

    private void scheduleScroll(int delay) {
        this.scrolling = false;
        (new Timer()).schedule(new ScrollResetTask(this), delay);
    }

    public void animatePosition() {
        super.animatePosition();
        // Move the text left while the widget is at rest; restart once it has scrolled out
        if (this.scrolling && this.posY == this.targetY && this.posX == this.targetX) {
            // Example: with scrollWidth 42, the 22nd step takes scrollX2 to -44, which is below
            // -42 and reschedules.
            this.scrollX2 -= 2;
            if (this.scrollX2 < -this.scrollWidth) {
                this.scheduleScroll(1000);
            }
        }

        // Once the widget has moved fully above its origin, BaseScreen.lastLabel is cleared.
        if (this.posY <= -this.height) {
            BaseScreen.lastLabel = null;
        }

    }

    public void notifyListener() {
        super.notifyListener();
        // autoStart is set true in the constructor.
        if (this.autoStart) {
            this.measureScroll(1000L);
        }

    }

    public void onLayout() {
        super.onLayout();
        // Every layout pass stops scrolling and schedules ScrollResetTask with no delay.
        this.scheduleScroll(0);
    }

    // Accessors used by the timer tasks
    static boolean markScrolling(Marquee marquee, boolean value) {
        return marquee.scrolling = true;
    }

    static int resetScroll(Marquee marquee, int value) {
        // Stores value as the text offset and returns it.
        return marquee.scrollX2 = value;
    }
}

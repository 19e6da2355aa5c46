/*
 * Draws a row of overlapping image tabs along the top, with the selected tab drawn last and
 * taller, over a tiled area where the paged list is painted below baseY. Key handling has two
 * modes. In panel mode, keys go to the select, previous and next callbacks. Otherwise keys go to
 * the list first, and only when the list cannot move do they fall back to the page callbacks or
 * switch to panel mode. setPages must run before paint, which divides by pageCount and indexes
 * pages. The key and focus methods need menu to be set. update advances the list's scrolling and
 * the blinking marker.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Carousel-style image selector
public class ImageSlider extends Dialog {

    protected PagedList   menu;
    private   Image[]     pages;
    /**
     * Index into pages of the raised tab. It is a byte, so comparisons against pageCount promote
     * it to int.
     */
    public  byte        selectedIndex = 0;
    public  int         pageCount    = 0;
    /**
     * Height of the tab row, 40 from the constructor. The list and its background start at this y.
     */
    public  int         baseY;

    /* callbacks */
    public Callback selectHandler;
    public Callback prevHandler;
    public Callback nextHandler;

    /* state */
    private int      minItemWidth;
    private int      itemWidth;
    /**
     * True while the arrow keys drive the tabs instead of the list.
     */
    boolean          panelMode;
    private Blinker  blinker;
    private boolean  showMarker = true;

    // Constructor
    public ImageSlider(int x, int y, int w, int h, int style) {
        this.posX   = x;
        this.posY   = y;
        this.width  = w;
        this.height = h;
        this.baseY  = 40;
        this.blinker = new Blinker();
    }

    // Set selected page index
    public final void setSelectedIndex(byte index) {
        // Out-of-range indices are ignored and the old selection is kept. With no pages, every
        // index is rejected.
        if (index >= 0 && index < this.pageCount)
            this.selectedIndex = index;
    }

    // Enable list navigation (disable panel arrow mode)
    public final void enableKeys() {
        this.panelMode    = false;
        this.menu.focused = true;
    }

    // Enable panel mode (disable list navigation)
    public final void disableKeys() {
        this.panelMode    = true;
        this.menu.focused = false;
    }

    // Load all page images and compute minimum item width
    public final void setPages(Image[] images) {
        this.pageCount = images.length;
        this.pages     = images;
        this.minItemWidth = 0;
        for (int i = 0; i < this.pageCount; i++) {
            if (this.pages[i].getWidth() < this.minItemWidth)
                this.minItemWidth = this.pages[i].getWidth();
        }
    }

    // Paint the tab row with the selected tab on top, then the sub-menu
    public void paint() {
        // A negative overlap lets neighbouring tabs share pixels. Example: width 200 with 3 pages
        // gives itemWidth (200-20+20)/3 = 66 and tab x positions 12, 68 and 124, so each tab
        // overlaps the next by 10 px.
        int overlapPx = -10;

        // Compute item width to fit sidebar content
        this.itemWidth = (this.width - 20 - overlapPx * (this.pageCount - 1)) / this.pageCount;

        // Adjust overlap if items would be too narrow
        if (this.itemWidth < this.minItemWidth + 10) {
            // If tabs would be too narrow, the width is fixed and overlapPx becomes the even gap
            // left over, split across pageCount+1 spaces.
            this.itemWidth = this.minItemWidth + 10;
            overlapPx = (this.width - this.pageCount * this.itemWidth) / (this.pageCount + 1);
        }

        int x0, cleanMe;

        // Draw non-selected items (sidebar thumbnails)
        for (int i = this.pageCount - 1; i >= 0; i--) {
            if (i != this.selectedIndex) {
                x0 = this.width - 10 - this.itemWidth * (this.pageCount - i)
                        - overlapPx * (this.pageCount - i - 1);
                Widgets.drawPanel(x0, 5, this.itemWidth, this.baseY - 5, true, cz.graphics);
                // Anchor 17 is HCENTER|TOP, so each image is centred horizontally in its tab.
                cz.graphics.drawImage(this.pages[i], x0 + (this.itemWidth >> 1), 10, 17);
            }
        }

        // Draw selected item on top
        x0 = this.width - 10 - this.itemWidth * (this.pageCount - this.selectedIndex)
                - overlapPx * (this.pageCount - this.selectedIndex - 1);
        // The selected tab is painted after the others at full height from y 0, so it covers the
        // overlaps on both sides.
        Widgets.drawPanel(x0, 0, this.itemWidth, this.baseY, false, cz.graphics);
        cz.graphics.drawImage(this.pages[this.selectedIndex], x0 + (this.itemWidth >> 1), 5, 17);

        // Blinking arrow indicator
        if (this.panelMode && this.showMarker)
            this.blinker.draw(x0 + this.itemWidth - 5, 0, 2, cz.graphics);

        // Draw sub-menu background (below image area)
        cleanMe = this.height - this.baseY;
        Widgets.drawTiledBackground(0, this.baseY, this.width, cleanMe, cz.graphics);
        cz.graphics.setColor(Widgets.fillColor);
        // One-pixel line in fillColor along the base of the selected tab, drawn after the
        // background.
        cz.graphics.fillRect(x0, this.baseY, this.itemWidth, 1);

        // Draw sub-menu list
        if (this.menu != null) {
            // Moving the origin to baseY lets the list paint in its own coordinates just below the
            // tab row.
            cz.graphics.translate(0, this.baseY);
            this.menu.paint(cz.graphics);
        }
    }

    public boolean handleKey(int eventType, int keyCode) {
        // Only event type 0 is processed. Any other type returns false without touching state.
        if (eventType != 0) return false;

        boolean handled = false;

        if (this.panelMode) {
            switch (keyCode) {
                case -2:  // Select
                    if (this.selectHandler != null) {
                        this.selectHandler.invoke(null);
                        handled = true;
                    }
                    break;
                case -3:  // Prev
                    // Previous fires only when not on the first page, and next only when not on
                    // the last. A missing callback leaves the key unhandled so the caller can use
                    // it.
                    if (this.selectedIndex > 0 && this.prevHandler != null) {
                        this.prevHandler.invoke(null);
                        handled = true;
                    }
                    break;
                case -4:  // Next
                    if (this.selectedIndex < this.pageCount - 1 && this.nextHandler != null) {
                        this.nextHandler.invoke(null);
                        handled = true;
                    }
                    break;
            }
        } else {
            // In list mode, keys act only while the list holds focus.
            if (this.menu.focused) {
                switch (keyCode) {
                    case -1:
                    case -2:
                        // When the list cannot move further, control passes to the tab row. The
                        // key counts as handled either way.
                        if (!this.menu.moveSelection(keyCode))
                            this.disableKeys();
                        handled = true;
                        break;
                    case -3:  // Prev
                        // Left and right first try the list. Only when it refuses does the page
                        // callback fire, followed by a switch to panel mode. With no page to move
                        // to, the key stays unhandled.
                        if (!this.menu.moveSelection(keyCode)) {
                            if (this.selectedIndex > 0 && this.prevHandler != null) {
                                this.prevHandler.invoke(null);
                                this.disableKeys();
                                handled = true;
                            }
                        }
                        break;
                    case -4:  // Next
                        if (!this.menu.moveSelection(keyCode)) {
                            if (this.selectedIndex < this.pageCount - 1 && this.nextHandler != null) {
                                this.nextHandler.invoke(null);
                                this.disableKeys();
                                handled = true;
                            }
                        }
                        break;
                }
            }
        }

        return handled;
    }

    public void update() {
        if (this.menu != null)
            this.menu.updateScroll();
        // The blinker is driven by wall-clock milliseconds, not by frame count.
        this.blinker.tick(System.currentTimeMillis());
    }

    // Reset to list navigation mode
    public final void notifyChange() {
        // After the base handling, focus returns to the list with panel mode off, the same state
        // enableKeys sets.
        super.notifyChange();
        this.menu.focused = true;
        this.panelMode       = false;
    }
}

/*
 * Shows the bag as a one-row, horizontally scrolling strip of item icons with counts, in a dialog
 * just above the bottom bar. Items and counts are kept in two parallel Vectors, and every mutator
 * changes both, so index i in one matches index i in the other. Key presses move selectedIndex
 * with wraparound. Each move then retargets the scroll axis and sets a caption tooltip, which
 * animatePosition hides after one second. The fire command becomes the shop command whenever the
 * bag is empty.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BagScreen extends Dialog implements Callback {
    /**
     * Parallel to counts; entries are ImageTile objects, unique by imageId when added through
     * addItem.
     */
    private Vector items = new Vector();
    private Vector counts = new Vector();
    /**
     * Index into items of the highlighted cell; reset to 0 whenever an item is removed or added as
     * a new entry.
     */
    public int selectedIndex;
    private EmoticonFont font;
    private int cellWidth;
    private int cellHeight;
    private int textBaseline;
    public boolean closed2 = false;
    private String[] emptyMessageLines;
    /**
     * Told with a null argument by the select command after the bag closes; may be null.
     */
    private Callback listener7 = null;
    private MenuItem2 selectCommand;
    private MenuItem2 shopCommand;
    private CameraAxis scroll;
    GameContext app;
    /**
     * Time of the last showTooltip call; animatePosition hides the tooltip once 1000 ms have
     * passed since then.
     */
    private long lastTooltipTime;
    private int tooltipWidth;
    private int tooltipHeight;
    private boolean tooltipVisible = false;
    private String tooltipText;

    public BagScreen(GameContext app) {
        this.app = app;
        this.scroll = new CameraAxis();
        this.selectCommand = new MenuItem2(0, "Chọn", this);
        this.fireCommand = this.selectCommand;
        this.shopCommand = new MenuItem2(1, "Cửa hàng", this);
        this.rightCommand = new MenuItem2(2, "Đóng", this);
        this.font = GameImages.dataTableFifth;
        // A 30-pixel icon, room for a three-digit count and a 3-pixel gap; if "000" measures 18
        // pixels, the cell is 51 wide.
        this.cellWidth = 30 + font.measureText("000") + 3;
        this.cellHeight = font.getHeight() > 30 ? font.getHeight() : 30;
        // Offset that centers the count text against the 30-pixel icon; a 12-pixel font gives (30
        // - 12) / 2 = 9.
        this.textBaseline = (30 - font.getHeight()) / 2;
        this.width = Display2.screenWidth - 20;
        // One row of cells plus a 6-pixel margin above and below.
        this.height = (1 * cellHeight) + 12;
        this.posY = Display2.screenHeight - Layout.bottomBarHeight - 10 - this.height;
        this.posX = 10;
        this.targetX = this.posX;
        this.targetY = this.posY;
        this.closed2 = false;
        // Wrapped to the inner width so paint can draw the lines one font height apart when the
        // bag is empty.
        this.emptyMessageLines = this.font.wrapText("Túi đồ rỗng, vào cửa hàng để mua.", this.width - 10);
    }

    /**
     * Runs each frame: after the base dialog animation it advances the scroll axis, expires the
     * tooltip and picks the fire command.
     */
    public final void animatePosition() {
        super.animatePosition();
        animateScroll();
        this.scroll.advance();
        long now;
        if ((now = System.currentTimeMillis()) - lastTooltipTime >= 1000) {
            tooltipVisible = false;
        }
        if (items.isEmpty()) {
            this.fireCommand = this.shopCommand;
        } else {
            this.fireCommand = this.selectCommand;
        }
    }

    /**
     * Draws in dialog-relative coordinates; the caller's translation and clip are saved first and
     * restored at the end.
     */
    public final void paint() {
        int oldTranslateX = Display2.graphics.getTranslateX();
        int oldTranslateY = Display2.graphics.getTranslateY();
        int oldClipX = Display2.graphics.getClipX();
        int oldClipY = Display2.graphics.getClipY();
        int oldClipWidth = Display2.graphics.getClipWidth();
        int oldClipHeight = Display2.graphics.getClipHeight();
        // Translate is relative, so translating by the negated offset returns the origin to the
        // screen corner before moving it to the dialog.
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
        Display2.graphics.translate(this.posX, this.posY);
        paintBackground();
        paintScrollBar();
        int itemX = 6;
        int itemY = 6;
        // Clips to the inner area, 4 pixels in from each edge, so cells scrolled out of view are
        // cut at the border.
        Display2.graphics.setClip(4, 4, this.width - 12 + 4, this.height - 12 + 4);
        if (items.isEmpty()) {
            int line = 0;
            while (line < emptyMessageLines.length) {
                this.font.drawText(Display2.graphics, emptyMessageLines[line], this.width >> 1, itemY, 17);
                itemY += this.font.getHeight();
                line++;
            }
        } else {
            for (int idx = 0; idx < items.size(); idx++) {
                ImageTile item = (ImageTile) items.elementAt(idx);
                int count = ((Integer) counts.elementAt(idx)).intValue();
                Graphics g = Display2.graphics;
                // Before scrolling, cell idx starts at 6 + idx * cellWidth; every cell then shifts
                // by the scroll position.
                int drawX = itemX + this.scroll.position;
                int drawY = 6;
                Image icon;
                switch (item.imageStage) {
                    case 1:
                    case 2:
                    case 3:
                        icon = GameImages.getIcon(item.imageId);
                        break;
                    default:
                        icon = GameImages.getIcon(item.imageId);
                        break;
                }
                if (icon != null) {
                    g.drawImage(icon, drawX, drawY, 0);
                } else {
                    g.setColor(128, 128, 128);
                    g.fillRect(drawX, drawY, 10, 10);
                }
                // Counts of zero or less are not drawn; the number sits right of the icon with a
                // top-left anchor.
                if (count > 0) {
                    this.font.drawText(g, Integer.toString(count), drawX + 30 + 3, drawY + this.textBaseline, 20);
                }
                if (idx == this.selectedIndex) {
                    Display2.graphics.setColor(16777215);
                    // White frame one pixel outside the selected cell, the same cellWidth + 2 span
                    // that updateScroll keeps in view.
                    Display2.graphics.drawRect((itemX - 1) + this.scroll.position, itemY - 1, cellWidth + 2, cellHeight + 2);
                    if (this.tooltipVisible && this.tooltipText != null && !this.tooltipText.equals("")) {
                        // the tooltip is drawn in screen coordinates, centered above the selected cell
                        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
                        Display2.graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
                        // With posX 10, itemX 57, cellWidth 51 and tooltipWidth 40 this gives 10 +
                        // 57 + 25 - 20 = 72, before the scroll offset is added.
                        int tooltipX = ((this.posX + itemX) + (cellWidth >> 1)) - (this.tooltipWidth >> 1);
                        int tooltipY = itemY - this.tooltipHeight;
                        int tooltipX2 = this.scroll.position + tooltipX;
                        tooltipY -= 3;
                        // Clamped horizontally so the tooltip stays on screen for cells near
                        // either edge.
                        if (tooltipX2 < 0) {
                            tooltipX2 = 0;
                        }
                        if (tooltipX2 + this.tooltipWidth > Display2.screenWidth) {
                            tooltipX2 = Display2.screenWidth - this.tooltipWidth;
                        }
                        int screenY = tooltipY + this.posY;
                        Display2.graphics.setColor(0);
                        Display2.graphics.drawRect(tooltipX2, screenY, this.tooltipWidth - 1, this.tooltipHeight - 1);
                        Display2.graphics.setColor(16777215);
                        Display2.graphics.fillRect(tooltipX2 + 1, screenY + 1, this.tooltipWidth - 2, this.tooltipHeight - 2);
                        GameImages.dataTableAlt.drawText(Display2.graphics, this.tooltipText, tooltipX2 + 5, screenY + 5, 0);
                        // Restores the dialog translation and inner clip so the remaining cells
                        // draw in the right place.
                        Display2.graphics.translate(this.posX, this.posY);
                        Display2.graphics.setClip(4, 4, this.width - 12 + 4, this.height - 12 + 4);
                    }
                }
                itemX += cellWidth;
            }
        }
        Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2.graphics.getTranslateY());
        Display2.graphics.translate(oldTranslateX, oldTranslateY);
        Display2.graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

    /**
     * Every key press (event type 0) is consumed, whether or not it moves the selection; other
     * event types return false.
     */
    public final boolean handleKey(int eventType, int keyCode) {
        if (eventType == 0) {
            int key = keyCode;
            switch (key) {
                // Codes -4 and -2 advance and -3 and -1 step back; past the last item the
                // selection goes to 0, and before the first it goes to the last.
                case -4:
                    if (this.selectedIndex + 1 < this.items.size()) {
                        this.selectedIndex++;
                    } else {
                        this.selectedIndex = 0;
                    }
                    this.updateScroll();
                    this.showTooltip();
                    break;
                case -3:
                    if (this.selectedIndex > 0) {
                        this.selectedIndex--;
                    } else {
                        this.selectedIndex = this.items.size() - 1;
                    }
                    this.updateScroll();
                    this.showTooltip();
                    break;
                case -2:
                    if (this.selectedIndex + 1 < this.items.size()) {
                        this.selectedIndex++;
                    } else {
                        this.selectedIndex = 0;
                    }
                    this.updateScroll();
                    this.showTooltip();
                    break;
                case -1:
                    if (this.selectedIndex > 0) {
                        this.selectedIndex--;
                    } else {
                        this.selectedIndex = this.items.size() - 1;
                    }
                    this.updateScroll();
                    this.showTooltip();
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Removes index from both Vectors and selects the first item; an empty bag is left untouched,
     * but index must be in range.
     */
    public final void removeItem(int index) {
        if (items.isEmpty()) {
            return;
        }
        items.removeElementAt(index);
        counts.removeElementAt(index);
        selectedIndex = 0;
    }

    /**
     * Merges by imageId. Adding 3 of an item held at count 2 leaves one entry with count 5 and
     * keeps the selection, while a new imageId is appended and selects index 0.
     */
    public final void addItem(ImageTile item, int num) {
        int idx = -1;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            int i2 = i;
            if (((ImageTile) items.elementAt(i2)).imageId == item.imageId) {
                idx = i;
                break;
            }
        }
        if (idx == -1) {
            items.addElement(item);
            Integer count = new Integer(num);
            counts.addElement(count);
            selectedIndex = 0;
            return;
        }
        setCount(idx, getCount(idx) + num);
    }

    public final void reset() {
        selectedIndex = 0;
        showTooltip();
        updateScroll();
    }

    /**
     * Null for an empty bag or a selection past the end.
     */
    public final ImageTile getSelectedItem() {
        if (items == null || items.isEmpty() || selectedIndex >= items.size()) {
            return null;
        }
        return (ImageTile) items.elementAt(selectedIndex);
    }

    public final int getCount(int index) {
        return ((Integer) counts.elementAt(index)).intValue();
    }

    public final void setCount(int index, int num) {
        counts.setElementAt(new Integer(num), index);
    }

    public final boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Empties both Vectors but leaves selectedIndex as it was.
     */
    public final void clear() {
        items.removeAllElements();
        counts.removeAllElements();
        closed2 = false;
    }

    public final void setListener(Callback listener) {
        listener7 = listener;
    }

    /**
     * Requires a non-empty bag with selectedIndex in range, or Vector.elementAt throws.
     */
    public final int getSelectedCount() {
        return getCount(selectedIndex);
    }

    /**
     * Asks whether to give the selected item to buyItem, and hands the dialog a BuyCallback
     * carrying both; does nothing for an empty bag.
     */
    public final void confirmPurchase(ItemData buyItem) {
        if (items.isEmpty()) {
            return;
        }
        ImageTile gift = getSelectedItem();
        String msg = new StringBuffer("Tặng ").append(gift.caption).append(" cho ").append(buyItem.name).append("?").toString();
        ConfirmDialog confirmDialog = new ConfirmDialog(msg, 3, new BuyCallback(this, gift, buyItem));
        confirmDialog.show(false);
    }

    /**
     * The target is first reset to the current position, dropping any pending scroll, then shifted
     * so the selection frame fits inside the inner area.
     */
    private void updateScroll() {
        this.scroll.target = this.scroll.position;
        // Left edge of the selection frame at the current scroll; sel is the frame's width.
        int pos = ((this.cellWidth * this.selectedIndex) + this.scroll.position) - 1;
        int sel = this.cellWidth + 2;
        // Shifts right by pos so the frame's left edge lands at 0; cellWidth 51, selection 0 and
        // position -102 give pos -103 and target 1.
        if (pos < 4) {
            this.scroll.target -= pos;
        } else if (pos + sel > ((this.width - 6) - 5)) {
            this.scroll.target -= ((pos + sel) - this.width) + 6 + 5;
        }
    }

    /**
     * Uses the selected caption, or an empty text that paint skips, and adds 10 pixels to width
     * and height for the 5-pixel inset that paint uses.
     */
    private void showTooltip() {
        tooltipVisible = true;
        lastTooltipTime = System.currentTimeMillis();
        ImageTile item;
        if ((item = getSelectedItem()) != null) {
            tooltipText = getSelectedItem().caption;
        } else {
            tooltipText = "";
        }
        tooltipWidth = GameImages.dataTableAlt.measureText(tooltipText) + 10;
        tooltipHeight = GameImages.dataTableAlt.getHeight() + 10;
    }

    /**
     * The first element of the argument array is the MenuItem2 that fired; its id picks the
     * action.
     */
    public final void invoke(Object arg) {
        MenuItem2 cmd = (MenuItem2) ((Object[]) arg)[0];
        switch (cmd.id) {
            // Select is ignored on an empty bag; otherwise the bag closes before the listener is
            // told.
            case 0:
                if (this.items.isEmpty()) {
                    return;
                }
                this.close();
                if (this.listener7 != null) {
                    this.listener7.invoke(null);
                    return;
                }
                return;
            // Shop and close both close the bag and restore the toolbar; shop also opens the shop
            // screen in between.
            case 1:
                close();
                this.app.screen.openShop();
                this.app.screen.showToolbar();
                return;
            case 2:
                close();
                this.app.screen.showToolbar();
                return;
            default:
                return;
        }
    }
}

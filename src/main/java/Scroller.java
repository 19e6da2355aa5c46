/*
 * Lays Widget2 items out in a grid inside a clipped viewport, with a smoothly scrolled,
 * keyboard-driven selection. addRow widens the shared cell size and recomputes the column count
 * and gaps. handleKey moves selectedIndex, and layoutRows then sets a scroll target. Each update
 * eases scrollY toward that target and ticks the items in view. paint places and draws those
 * items, and pass the selected one to its own draw method.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Scroller {
    public Vector items;
    private byte columns;
    private int cellWidth;
    private int cellHeight;
    public int selectedIndex;
    /**
     * colGap is static but addRow rewrites it, so all Scroller instances share the last gap
     * computed.
     */
    private static int colGap;
    private static int rowGap;
    private int targetScroll;
    private int scrollY;
    /**
     * Holds a 1/16 fixed-point remainder carried between update calls.
     */
    private int scrollVelocity;
    private int scrollDelta;
    private int originX;
    private int originY;
    private int viewWidth;
    private int viewHeight;
    public boolean hasSelection;
    private HudPanel ticker;

    static {
        Static.regClass(1);
        cinitclone();
    }

    public Scroller(int x, int y, int w, int h) {
        this.items = new Vector();
        this.ticker = new HudPanel();
        // The x argument is ignored, and the view always starts 5 pixels from the left.
        this.originX = 5;
        this.originY = y;
        this.viewWidth = w;
        this.viewHeight = h;
        this.columns = 0;
        this.cellWidth = this.cellHeight = 0;
        this.selectedIndex = 0;
        this.scrollY = 0;
    }

    public final void addRow(Widget2 item) {
        this.items.addElement(item);
        int w = 0;
        int h = 0;

        // A nonzero offsetX or offsetY replaces the item's width or height when sizing the cell;
        // every cell takes the largest size seen.
        if(item.offsetX != 0) w += item.offsetX;
        else w += item.width;

        if(item.offsetY != 0) h += item.offsetY;
        else h = item.height;

        if(w > this.cellWidth) this.cellWidth = w;
        if(h > this.cellHeight) this.cellHeight = h;

        this.colGap = 2;
        // For example, viewWidth 100 and cellWidth 30 give columns = 98 / 32 = 3 and colGap = (100
        // - 90) / 4 = 2. A cell wider than viewWidth - 2 gives 0 columns, and layoutRows divides
        // by columns.
        this.columns = (byte)((this.viewWidth - 2) / (this.cellWidth+this.colGap));
        this.colGap = (this.viewWidth-this.cellWidth*this.columns) / (this.columns+1);
        layoutRows();
    }

    public final void update(){
        // Eases scrollY toward targetScroll in 1/16 fixed-point steps.
        if(this.scrollY != targetScroll) {
            // Each step moves about a quarter of the remaining distance. For example, from scrollY
            // -40 to target 0, the velocity becomes 160 and scrollY moves by 160 >> 4 = 10 to -30;
            // masking with 15 keeps only the fraction.
            this.scrollDelta = (this.targetScroll - this.scrollY) << 2;
            this.scrollVelocity += scrollDelta;
            this.scrollY += (scrollVelocity >> 4);
            this.scrollVelocity &= 15;
        }

        int rowY = 0;
        int colIndex = 0;

        for(int idx=0, cnt=items.size(); idx<cnt; idx++) {
            Widget2 item = (Widget2)items.elementAt(idx);

            // A row is skipped when it lies wholly above the view or starts below its bottom.
            boolean isOffscreen =
                rowY + cellHeight + scrollY < 0 ||
                rowY + scrollY > viewHeight;
            if(!isOffscreen) item.update(System.currentTimeMillis());

            if(++colIndex >= columns) {
                rowY += rowGap + cellHeight;
                colIndex = 0;
            }
        }

        this.ticker.tick(System.currentTimeMillis());
    }

    public final void paint(Graphics graphics){
		graphics.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
		graphics.translate(this.originX, this.originY);
		
		int rowY = 0;
		int colX = this.colGap;
		int colIndex = 0;
		
		
		for(int idx=0, n=items.size(); idx<n; idx++) {
			Widget2 item = (Widget2)items.elementAt(idx);
			
			boolean isOffscreen =
				rowY + cellHeight + scrollY < 0 ||
				rowY + scrollY > viewHeight;
				
			if(!isOffscreen) {
				// Positions are set here on each frame, so an item's x and y are valid only after
				// paint.
				item.x = colX;
				item.y = scrollY + rowY;
				item.paint(graphics);
				
				// The selected item is drawn through draw, and only when it is visible.
				if(hasSelection && idx == selectedIndex) {
					Graphics selectedGraphics = graphics;
					Widget2 selectedItem = item;
					if(item.visible) selectedItem.draw(selectedGraphics);
				} else {
					item.paint(graphics);
				}
			}
			
			if(++colIndex >= columns) {
				colX = colGap;
				rowY += rowGap + cellHeight;
				colIndex = 0;
			} else {
				colX += colGap + cellWidth;
			}
		}
		
		graphics.translate(-originX, -originY);
		// Sets the clip back to the full screen instead of the clip the caller had before.
		graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
	}

    public final boolean handleKey(int keyCode){
        switch(keyCode) {
            // Key -2 moves down a row and wraps through the list modulo its size.
            case -2:
                if(!items.isEmpty())
                    selectedIndex = (selectedIndex + columns) % items.size();
                break;
            case -1:
                // Key -1 moves up a row, and returns false on the first row so the caller can
                // handle leaving the grid.
                if(selectedIndex >= columns && items != null && !items.isEmpty())
                    selectedIndex -= columns;
                else return false;
                break;
            case -3:
                if(!items.isEmpty()) {
                    // Keys -3 and -4 step left and right with wraparound. In a single column they
                    // return false and leave the index alone.
                    if(columns == 1) return false;
                    else {
                        if(selectedIndex <= 0) selectedIndex = items.size() - 1;
                        else selectedIndex--;
                    }
                }
                break;
            case -4:
                if(!items.isEmpty()) {
                    if(columns == 1) return false;
                    else selectedIndex = ( selectedIndex + 1 ) % items.size();
                }
                break;
        }

        // Any other key also falls through to here and returns true.
        layoutRows();
        return true;
    }

    public final void clearRows() {
        this.items.removeAllElements();
        this.columns = 0;
        this.cellHeight = this.cellWidth = 0;
        this.selectedIndex = 0;
        this.scrollY = 0;
    }

    // Sets targetScroll so that the selected row lies inside the view.
    private void layoutRows() {
        if(items != null && !items.isEmpty()) {
            // For example, cellHeight 20, rowGap 8, selRow 5, scrollY 0 and viewHeight 100 give
            // rowTop 137 and rowSize 28, so targetScroll becomes 0 - (137 + 28 - 100) = -65.
            int selRow = selectedIndex / columns;

            this.targetScroll = scrollY;
            int rowTop = (cellHeight + rowGap) * selRow + scrollY - 3;
            int rowSize = cellHeight + rowGap;

            // rowTop includes a 3-pixel margin, so a row at the top is scrolled 3 pixels down from
            // the edge.
            if(rowTop < 0) this.targetScroll -= rowTop;
            else if(rowTop + rowSize > viewHeight) this.targetScroll -= rowTop + rowSize - viewHeight;
        }
    }

	/**
	 * Sets the shared gaps. The static block runs this after registering id 1, and Static can run
	 * it again.
	 */
	public final static void cinitclone(){
		colGap = 2;
		rowGap = 8;
	}

	public final static void clears(){
		colGap = 0;
		rowGap = 0;
	}
}

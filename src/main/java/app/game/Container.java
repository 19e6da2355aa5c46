/*
 * Widget that owns an ordered array of child widgets and handles their layout, painting, updates,
 * key navigation and pointer hit-testing. The array is replaced on every add or remove, and each
 * added child gets this container as its parent. layoutChildren either stacks children (mode 1) or
 * places them in a grid (mode 2), and vertical mode also lays out nested containers. Navigation
 * starts from the last visible child, and moveFocus walks the array by a step, handing focus to
 * the chosen leaf.
 */
package app.game;

public class Container extends Widget {
    /**
     * Replaced by a new array on each add or remove, so indices shift after a removal.
     */
    public Widget[] children;
    /**
     * When true, stepping past either end wraps to the other end instead of stopping.
     */
    public boolean cyclic = false;
    /**
     * Lets layout resize this container to fit its content.
     */
    public boolean autoSize = false;
    /**
     * Grid column count; vertical layout forces it to 1, and grid mode derives it from the width
     * when it is zero or less.
     */
    public int columns = 1;
    public int gap = 1;
    public Widget focused;
    /**
     * 0 means no automatic layout, 1 vertical stacking, 2 grid.
     */
    private int layoutMode;
    
    public Container(final int n, final int n2, final int n3, final int n4) {
        this(n, n2, n3, n4, 0, false);
    }
    
    private Container(final int n, final int n2, final int n3, final int n4, final int layoutMode, final boolean b) {
        super(n, n2, n3, n4);
        this.children = new Widget[0];
        this.layoutMode = layoutMode;
    }
    
    public Container() {
        this(0, 0, 1, 1, 0, false);
    }
    
    public Container(final int n) {
        this(0, 0, 1, 1, n, false);
    }
    
    /**
     * The boolean asks for an immediate layout; ChargeScreen passes false and lays out once after
     * adding all its rows.
     */
    public void addChild(final Widget parent, final boolean b) {
        final Widget[] children = new Widget[this.children.length + 1];
        System.arraycopy(this.children, 0, children, 0, this.children.length);
        (this.children = children)[this.children.length - 1] = parent;
        parent.parent = this;
        // Only the first child that passes visibility becomes focused; later additions leave focus
        // as it is.
        if (this.focused == null && parent.passesVisibility) {
            this.focused = parent;
        }
        if (b) {
            this.layoutChildren();
        }
    }
    
    public void addChild(final Widget child) {
        this.addChild(child, false);
    }
    
    /**
     * Elements after the first matching slot shift down by one, for example removing B from
     * [A,B,C] gives [A,C]; layout then reruns.
     */
    public final void removeChild(final Widget focused) {
        if (focused == null || this.children.length == 0) {
            return;
        }
        // Focus is cleared, not moved, when the focused child is removed.
        if (focused == this.focused) {
            this.focused = null;
        }
        final Widget[] children = new Widget[this.children.length - 1];
        int n = 0;
        for (int i = 0; i < children.length; ++i) {
            if (this.children[i] == focused) {
                n = 1;
            }
            children[i] = this.children[(n != 0) ? (i + 1) : i];
        }
        this.children = children;
        this.layoutChildren();
    }
    
    /**
     * No layout runs here, so callers lay out after adding the new children.
     */
    public final void clearChildren() {
        this.focused = null;
        this.children = new Widget[0];
    }
    
    /**
     * Acts only while enabled. If the widget is visible and there are two or more children, focus
     * steps forward one from the last visible child, with wrapping forced for that single move and
     * the cyclic setting restored afterwards; otherwise the widget is hidden. Either way it ends
     * up disabled.
     */
    public final void focusChild(final Widget obj) {
        if (this.enabled) {
            if (obj.visible && this.children.length > 1) {
                final int focusIndex = this.getFocusIndex();
                if (this.cyclic) {
                    this.moveFocus(true, focusIndex, 1);
                }
                else {
                    this.cyclic = true;
                    this.moveFocus(true, focusIndex, 1);
                    this.cyclic = false;
                }
            }
            else {
                obj.setVisible(false);
            }
            obj.enabled = false;
        }
    }
    
    public final Widget getChild(final int n) {
        if (this.children.length == 0 || n < 0 || n >= this.children.length) {
            return null;
        }
        return this.children[n];
    }
    
    public final void setLayout(final int layoutMode) {
        this.layoutMode = layoutMode;
        this.layoutChildren();
    }
    
    @Override
    public void layoutChildren() {
        switch (this.layoutMode) {
            case 1: {
                this.layoutVertical();
                break;
            }
            
            // Grid mode: every cell takes the width of the widest child and the height of the
            // tallest.
            case 2: {
                if(this.children.length != 0) {
                    int n = 0;
                    int max = 0;
                    int max2 = 0;
                    final int childCount = this.children.length;
                    for(int i = childCount - 1; i >= 0; i--) {
                        final Widget child = this.getChild(i);
                        max = Math.max(max, child.width);
                        max2 = Math.max(max2, child.height);
                    }
                    if(this.columns > 0) {
                        // With autoSize and a known width, cells may widen to fill the row, for
                        // example width 100, padding 2, gap 1 and 3 columns give (100-4-4)/3 = 30.
                        if(this.autoSize && this.width>0) max = Math.max(max, (this.width-2*this.padding-(this.columns+1)*this.gap)/this.columns);
                        // Content width is the cells plus one gap on each side of every column, so
                        // 3 cells of 30 with gap 1 give 94.
                        this.contentSize.width=this.columns*max + (this.columns+1)*this.gap;
                        this.width=this.contentSize.width+2*this.padding;
                    } else {
                        // With no column count, as many cells as fit are used (at least one), and
                        // the leftover becomes equal spacing, for example inner width 100 and cell
                        // 30 give 3 columns with spacing (100-90)/4 = 2.
                        final int n4 = this.width - 2 * this.padding;
                        this.columns = Math.max(n4 / max, 1);
                        n = (n4 - max * this.columns) / (this.columns + 1);
                    }
                    // Row count is children over columns rounded up, so 7 children in 3 columns
                    // make 3 rows.
                    int i = childCount / this.columns;
                    if(childCount % this.columns != 0) ++i;
                    this.contentSize.height=i*max2+(i-1)*this.gap;
                    // Cells fill row by row; the x step adds the spacing, which stays 0 when
                    // columns was preset, and rows step by cell height plus gap.
                    for(int j=0; j<childCount; j++) {
                        final int n7 = j%this.columns;
                        final int n9 = j/this.columns;
                        (this.getChild(j)).setBounds(n7*max+n7*n, n9*max2+n9*this.gap, max, max2);
                    }
                    if(this.autoSize) {
                        this.width=this.contentSize.width+2*this.padding;
                        this.height = this.contentSize.height + 2 * this.padding;
                    }
                }
                break;
            }
            
            default: {
                break;
            }
        }
    }
    
    protected void layoutVertical() {
    resize:
        {
            // Content height is zeroed first, so an empty container reports zero while keeping its
            // own size.
            this.contentSize.height = 0;
            if (this.children.length == 0) {
                return;
            }
            this.columns = 1;
            final int length = this.children.length;
            int n = 0;
            // With autoSize, the widest child sets the width of every child and, with padding and
            // border on both sides, the container's own width.
            if (this.autoSize) {
                for (int i = 0; i < length; ++i) {
                    if (n < this.children[i].width) {
                        n = this.children[i].width;
                    }
                }
                this.contentSize.width = n + 2 * (this.padding + this.borderWidth);
                this.width = this.contentSize.width;
            }
            else if (this.width > 0) {
                // Otherwise children span the inner width; with a width of zero or less they get
                // width 0.
                n = this.width - 2 * (this.padding + this.borderWidth);
            }
            int n2 = 0;
            for (int j = 0; j < length; ++j) {
                final Widget child;
                (child = this.getChild(j)).setBounds(0, n2, n, child.height);
                if (child instanceof Container) {
                    ((Container)child).layoutChildren();
                }
                // The next child starts below this one plus the gap, so heights 20 and 30 with gap
                // 1 give y positions 0 and 21 and content height 51.
                n2 = child.posY + child.height + this.gap;
            }
            this.contentSize.height = n2 - this.gap;
            if (!this.autoSize) {
                // The shift by one doubles padding plus border; without autoSize the height is
                // only set while it is still zero.
                if (this.height == 0) {
                    this.height = this.contentSize.height + (this.padding + this.borderWidth << 1);
                }
                return;
            }
            // For an autoSize parent, the old height is taken off before and the new one added
            // after, so the parent tracks the change without a full relayout.
            if (this.parent != null && this.parent.autoSize) {
                final Container parent = this.parent;
                parent.height -= this.height;
            }
            this.height = this.contentSize.height + (this.padding + this.borderWidth << 1);
            if (this.parent == null) {
                break resize;
            }
            if (this.parent.autoSize) {
                final Container parent2 = this.parent;
                parent2.height += this.height;
            }
        }
    }
    
    public final int getChildCount() {
        if (this.children == null) {
            return 0;
        }
        return this.children.length;
    }
    
    /**
     * Returns the last visible child, descending into a visible container child when the flag is
     * set; if no child is visible, the container itself is returned when it passes visibility,
     * else null.
     */
    public final Widget getFocusTarget(boolean b) {
        Container obj = this;
    descend:
        while (obj.children != null) {
            for (int i = obj.children.length; --i >= 0; ) {
                final Widget obj2;
                if ((obj2 = obj.children[i]).visible) {
                    if (b && obj2 instanceof Container) {
                        obj = (Container)obj2;
                        b = true;
                        continue descend;
                    }
                    return obj2;
                }
            }
            if (obj.passesVisibility) {
                return obj;
            }
            return null;
        }
        return obj;
    }
    
    /**
     * Index of the last visible child, or -1 if none; key navigation starts from here.
     */
    public final int getFocusIndex() {
        if (this.children == null) {
            return -1;
        }
        for (int i = this.children.length; --i >= 0; ) {
            if (this.children[i].visible) {
                return i;
            }
        }
        return -1;
    }
    
    @Override
    public void update() {
        super.update();
        if (this.children == null) {
            return;
        }
        for (int i = this.children.length; --i >= 0; ) {
            if (this.children[i].enabled) {
                this.children[i].update();
            }
        }
    }
    
    @Override
    public void paintContent() {
        // Children paint in scrolled coordinates, and the translation is undone at the end so the
        // caller's origin is unchanged.
        Display2.graphics.translate(-this.scrollX, -this.scrollY);
        if (this.children != null) {
            final Widget focusTarget = this.getFocusTarget(false);
            for (int i = 0; i < this.children.length; ++i) {
                // The focus target is skipped here and painted last so it draws above its
                // siblings; ShopDialog children are never painted from this loop.
                if (this.children[i].enabled && focusTarget != this.children[i] && !(this.children[i] instanceof ShopDialog)) {
                    this.children[i].paint();
                }
            }
            if (focusTarget != this && focusTarget != null) {
                focusTarget.paint();
            }
        }
        Display2.graphics.translate(this.scrollX, this.scrollY);
    }
    
    /**
     * Steps from index n by n2, skipping disabled children and those failing visibility, and
     * focuses the first usable one. Out-of-range steps wrap when cyclic and otherwise stay put,
     * which ends the search; with 3 cyclic children, going forward from 2 by 1 lands on 0.
     */
    public final boolean moveFocus(final boolean b, int n, final int n2) {
        int steps = 0;
        while (this.children != null && this.children.length != 0) {
            int n3 = n;
            if ((n3 += (b ? n2 : (-n2))) < 0) {
                if (!this.cyclic) {
                    n3 = n;
                }
                else {
                    n3 = this.children.length - 1;
                }
            }
            else if (n3 >= this.children.length) {
                if (this.cyclic) {
                    n3 = 0;
                }
                else {
                    n3 = n;
                }
            }
            // No move happens when the index is unchanged, or when a positive start and the target
            // slot hold the same widget.
            if (n == n3 || (n > 0 && this.children[n] == this.children[n3])) {
                return false;
            }
            final Widget w = this.children[n3];
            // A container target passes focus to its deepest focused leaf.
            if (w.enabled && w.passesVisibility) {
                if (w instanceof Container) {
                    ((Container)w).getFocusedLeaf().requestFocus();
                }
                else {
                    w.requestFocus();
                }
                return true;
            }
            n = n3;
            // Attempts are capped at the child count, so a full circle of unusable children
            // returns false.
            if (++steps >= this.children.length) {
                return false;
            }
        }
        return false;
    }
    
    /**
     * Follows the focused chain while each focused widget is enabled and passes visibility,
     * returning the first non-container or the last container reached.
     */
    public final Widget getFocusedLeaf() {
        Container container;
        for (container = this; container.focused != null && container.focused.enabled && container.focused.passesVisibility; container = (Container)container.focused) {
            if (!(container.focused instanceof Container)) {
                return container.focused;
            }
        }
        return container;
    }
    
    @Override
    public boolean handleKey(final int n, final int n2) {
        boolean b = false;
        final Widget focusTarget;
        // The focus target gets the key first; navigation here only runs when it does not consume
        // it.
        if ((focusTarget = this.getFocusTarget(false)) != this && focusTarget != null && focusTarget.handleKey(n, n2)) {
            return true;
        }
        // With key type 0, codes -3 and -4 step by one (not in vertical mode), while -2 and -1
        // step by a whole row of columns.
        if (n == 0 && n2 == -3 && this.layoutMode != 1) {
            b = this.moveFocus(false, this.getFocusIndex(), 1);
        }
        else if (n == 0 && n2 == -4 && this.layoutMode != 1) {
            b = this.moveFocus(true, this.getFocusIndex(), 1);
        }
        else if (n == 0 && n2 == -2) {
            b = this.moveFocus(true, this.getFocusIndex(), this.columns);
        }
        else if (n == 0 && n2 == -1) {
            b = this.moveFocus(false, this.getFocusIndex(), this.columns);
        }
        return b;
    }
    
    @Override
    public boolean onFocus(final int n, final int n2) {
        final Widget focusedLeaf;
        // If the hit is this container, base widget handling runs; otherwise the hit widget
        // handles it, and no hit returns false.
        if ((focusedLeaf = this.findChildAt(n, n2)) == this) {
            return super.onFocus(n, n2);
        }
        if (focusedLeaf != null) {
            return focusedLeaf.onFocus(n, n2);
        }
        return false;
    }
    
    /**
     * Searches last to first, so later children win overlaps, and descends into the first enabled
     * container holding the point without backtracking; leaves must also pass visibility, and if
     * none match, the deepest container reached is returned only when it passes visibility and
     * contains the point.
     */
    private Widget findChildAt(final int n, final int n2) {
        Container container = this;
    descend:
        while (true) {
            for (int i = container.children.length - 1; i >= 0; --i) {
                final Widget child;
                if ((child = container.getChild(i)).enabled && child.contains(n, n2)) {
                    if (child instanceof Container) {
                        container = (Container)child;
                        continue descend;
                    }
                    if (child.passesVisibility) {
                        return child;
                    }
                }
            }
            break;
        }
        if (container.passesVisibility && container.contains(n, n2)) {
            return container;
        }
        return null;
    }
    
    @Override
    public final boolean isVerticalScroll() {
        return this.verticalScroll;
    }
    
    public final boolean isHorizontalScroll() {
        return this.horizontalScroll;
    }
}

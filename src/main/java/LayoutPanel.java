/**
 * A widget container that keeps its children in an array, which is copied to a new size on each
 * add or remove, and lays them out either as a vertical list (mode 1) or as a grid (mode 2); other
 * modes leave child positions unchanged. The focused child is taken to be the last visible child
 * in the array, and painting, key handling and focus moves all rely on that. Key presses go to the
 * focused child first, and arrows then move focus by one or by a whole row of columns. Pointer
 * presses descend to the deepest enabled child under the point, and selectedChild chains are
 * followed to find nested focus targets.
 */
public class LayoutPanel extends Widget {

    private int layoutMode;
    /**
     * In grid mode a value of 0 or less makes the layout work out the count from the width and
     * store it; vertical layout always resets it to 1.
     */
    public int columns = 1;
    public Widget[] children;
    public boolean wrapAround = false;
    /**
     * Gap in pixels between rows, and between columns when the grid fixes its column count.
     */
    public int spacing = 1;
    public Widget selectedChild;
    public boolean autoSize = false;

    public LayoutPanel(int x, int y, int width, int height) {
        this(x, y, width, height, 0, false);
    }

    private LayoutPanel(int x, int y, int width, int height, int layoutMode, boolean flag) {
        super(x, y, width, height);
        this.layoutMode = layoutMode;
        // Starts empty rather than null so length checks work before any child is added.
        this.children = new Widget[0];
    }

    public LayoutPanel() {
        this(0, 0, 1, 1, 0, false);
    }

    public LayoutPanel(int layoutMode) {
        this(0, 0, 1, 1, layoutMode, false);
    }

    /**
     * Copies into an array one slot larger, so each add costs time in proportion to the child
     * count; the first child with inheritsVisibility becomes selectedChild.
     */
    public void addChild(Widget child, boolean relayout) {
        Widget[] newChildren = new Widget[this.children.length + 1];
        System.arraycopy(this.children, 0, newChildren, 0, this.children.length);
        newChildren[newChildren.length - 1] = child;
        this.children = newChildren;
        child.parent = this;
        if (this.selectedChild == null && child.inheritsVisibility) {
            this.selectedChild = child;
        }
        if (relayout) {
            this.layoutChildren();
        }
    }

    public void addChild(Widget child) {
        this.addChild(child, false);
    }

    /**
     * Shifts later children down one slot: removing B from [A, B, C] gives [A, C], and removing
     * the last child simply drops it. The panel is laid out again afterwards.
     */
    public final void removeChild(Widget child) {
        if (child == null || this.children.length == 0) {
            return;
        }

        if (child == this.selectedChild) {
            this.selectedChild = null;
        }

        Widget[] newChildren = new Widget[this.children.length - 1];
        boolean found = false;

        for (int i = 0; i < newChildren.length; ++i) {
            if (this.children[i] == child) {
                found = true;
            }
            newChildren[i] = this.children[found ? i + 1 : i];
        }

        this.children = newChildren;
        this.layoutChildren();
    }

    /**
     * Unlike removeChild, this does not lay the panel out again.
     */
    public final void clearChildren() {
        this.selectedChild = null;
        this.children = new Widget[0];
    }

    /**
     * A hidden child, or the only child, is just hidden; otherwise focus moves forward from the
     * last visible index with wrapAround forced on, so it can cycle back to index 0, and the flag
     * is then restored.
     */
    public final void disableChild(Widget child) {
        if (!this.enabled) {
            return;
        }

        if (!child.visible || this.children.length <= 1) {
            child.setVisible(false);
        } else {
            int index = this.getFocusedIndex();
            if (this.wrapAround) {
                this.moveFocus(true, index, 1);
            } else {
                this.wrapAround = true;
                this.moveFocus(true, index, 1);
                this.wrapAround = false;
            }
        }

        child.enabled = false;
    }

    public final Widget getChild(int index) {
        return (this.children.length == 0 || index < 0 || index >= this.children.length) ? null : this.children[index];
    }

    public final void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        this.layoutChildren();
    }

    /**
     * Grid example with columns 3, seven children of at most 40x20, spacing 1 and padding 2:
     * contentSize.x is 3*40+4*1 = 124, width 128, rows 3, contentSize.y 3*20+2*1 = 62, and child 4
     * lands at x 40, y 21, because the local horizontal spacing stays 0 when the column count is
     * fixed.
     */
    public void layoutChildren() {
        switch (this.layoutMode) {
            case 1:
                layoutVertical();
                break;
            case 2: {
                if (this.children.length == 0) {
                    return;
                }

                int maxWidth = 0;
                int maxHeight = 0;
                int childCount = this.children.length;

                for (int i = childCount; --i >= 0;) {
                    Widget child = this.getChild(i);
                    maxWidth = Math.max(maxWidth, child.width);
                    maxHeight = Math.max(maxHeight, child.height);
                }

                int spacing = 0;
                if (this.columns > 0) {
                    if (this.autoSize && this.width > 0) {
                        // With autoSize, cells widen so the columns share the inner width evenly.
                        maxWidth = Math.max(maxWidth, (this.width - (this.padding << 1) - (this.columns + 1) * this.spacing) / this.columns);
                    }
                    this.contentSize.x = this.columns * maxWidth + (this.columns + 1) * this.spacing;
                    this.width = this.contentSize.x + (this.padding << 1);
                } else {
                    int availableWidth = this.width - (this.padding << 1);
                    // With width 100, padding 0 and maxWidth 30, this gives 3 columns and a
                    // horizontal gap of (100-90)/4 = 2; the stored count makes later layouts take
                    // the fixed-column branch.
                    this.columns = Math.max(availableWidth / maxWidth, 1);
                    spacing = (availableWidth - this.columns * maxWidth) / (this.columns + 1);
                }

                int rowCount = childCount / this.columns;
                if (childCount % this.columns != 0) {
                    ++rowCount;
                }

                this.contentSize.y = rowCount * maxHeight + (rowCount - 1) * this.spacing;

                for (int i = 0; i < childCount; ++i) {
                    int col = i % this.columns;
                    int row = i / this.columns;
                    Widget child = this.getChild(i);
                    child.setBounds(col * maxWidth + col * spacing, row * maxHeight + row * this.spacing, maxWidth, maxHeight);
                }

                if (this.autoSize) {
                    this.width = this.contentSize.x + (this.padding << 1);
                    this.height = this.contentSize.y + (this.padding << 1);
                }
            }
            break;
        }
    }

    /**
     * Stacks children top to bottom at x 0, giving each the content width while keeping its own
     * height. If setBounds stores offsetY as posY, two 40-pixel children with spacing 1 start at 0
     * and 41, and contentSize.y is 81.
     */
    protected void layoutVertical() {
        this.contentSize.y = 0;
        if (this.children.length == 0) {
            return;
        }

        this.columns = 1;
        int childCount = this.children.length;
        int contentWidth = 0;

        if (this.autoSize) {
            for (int i = 0; i < childCount; ++i) {
                if (contentWidth < this.children[i].width) {
                    contentWidth = this.children[i].width;
                }
            }
            // With autoSize, children take the widest child's width, and the panel adds padding
            // and border on both sides.
            this.contentSize.x = contentWidth + 2 * (this.padding + this.borderWidth);
            this.width = contentSize.x;
        } else if (this.width > 0) {
            // A fixed width gives children the inner width; with width 0 and no autoSize they get
            // width 0.
            contentWidth = this.width - 2 * (this.padding + this.borderWidth);
        }

        int offsetY = 0;
        for (int i = 0; i < childCount; ++i) {
            Widget child = this.getChild(i);
            child.setBounds(0, offsetY, contentWidth, child.height);

            // Nested panels are laid out after their bounds are set, so they use the new width.
            if (child instanceof LayoutPanel) {
                ((LayoutPanel) child).layoutChildren();
            }

            offsetY = child.posY + child.height + this.spacing;
        }

        this.contentSize.y = offsetY - this.spacing;

        if (this.autoSize) {
            // The old height is taken off an autoSize parent and the new height added back, so the
            // parent tracks the change without a full relayout.
            if (this.parent != null && this.parent.autoSize) {
                this.parent.height -= this.height;
            }
            this.height = this.contentSize.y + ((this.padding + this.borderWidth) << 1);
            if (this.parent != null && this.parent.autoSize) {
                this.parent.height += this.height;
            }
        } else if (this.height == 0) {
            this.height = this.contentSize.y + ((this.padding + this.borderWidth) << 1);
        }
    }

    public final int getChildCount() {
        return this.children == null ? 0 : this.children.length;
    }

    /**
     * Scans from the last child down and returns the first visible one; with deep set, a visible
     * panel is entered and scanned the same way. If none is visible, the panel itself is returned
     * when it inheritsVisibility, otherwise null.
     */
    public final Widget findFocusable(boolean deep) {
        LayoutPanel current = this;
        while (true) {
            if (current.children == null) {
                return current;
            }

            int childCount = current.children.length;
            while (--childCount >= 0) {
                Widget child = current.children[childCount];
                if (child.visible) {
                    if (deep && child instanceof LayoutPanel) {
                        deep = true;
                        current = (LayoutPanel) child;
                        break;
                    }
                    return child;
                }
            }

            if (childCount < 0) {
                return current.inheritsVisibility ? current : null;
            }
        }
    }

    /**
     * Uses the same last-visible rule as findFocusable, returning -1 when no child is visible.
     */
    public final int getFocusedIndex() {
        if (this.children != null) {
            for (int i = this.children.length; --i >= 0;) {
                if (this.children[i].visible) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void animatePosition() {
        super.animatePosition();
        if (this.children != null) {
            int childCount = this.children.length;
            while (--childCount >= 0) {
                if (this.children[childCount].enabled) {
                    this.children[childCount].animatePosition();
                }
            }
        }
    }

    @Override
    public void paintContent() {
        // Children draw in scrolled coordinates, and the translation is undone at the end.
        Display2.graphics.translate(-this.scrollX, -this.scrollY);
        Widget focusedChild = null;
        if (this.children != null) {
            focusedChild = this.findFocusable(false);
            for (int i = 0; i < this.children.length; ++i) {
                // The focused child is skipped here and painted last so it sits on top, whether or
                // not it is enabled; RoundedScreen children are never painted by this loop.
                if (this.children[i].enabled && focusedChild != this.children[i] && !(this.children[i] instanceof RoundedScreen)) {
                    this.children[i].paint();
                }
            }

            if (focusedChild != this && focusedChild != null) {
                focusedChild.paint();
            }
        }
        Display2.graphics.translate(this.scrollX, this.scrollY);
    }

    /**
     * Steps from currentIndex, skipping children that are disabled or lack inheritsVisibility, for
     * at most as many tries as there are children. With four children, currentIndex 3, forward and
     * step 1, wrapAround gives index 0; without it the index stays 3 and the method returns false.
     */
    public final boolean moveFocus(boolean forward, int currentIndex, int step) {
        int attempts = 0;
        while (this.children != null && this.children.length != 0 && attempts++ < this.children.length) {
            int newIndex = currentIndex + (forward ? step : -step);
            if (newIndex < 0) {
                newIndex = this.wrapAround ? this.children.length - 1 : currentIndex;
            } else if (newIndex >= this.children.length) {
                newIndex = this.wrapAround ? 0 : currentIndex;
            }

            // The currentIndex > 0 test keeps an index of -1, meaning no visible child, from being
            // used to read the array.
            if (currentIndex == newIndex || currentIndex > 0 && this.children[currentIndex] == this.children[newIndex]) {
                break;
            }

            Widget newChild = this.children[newIndex];

            if (newChild.enabled && newChild.inheritsVisibility) {
                // For a nested panel, focus goes to the end of its selectedChild chain.
                if (newChild instanceof LayoutPanel) {
                    ((LayoutPanel) newChild).findDeepestTarget().requestFocus();
                } else {
                    newChild.requestFocus();
                }
                return true;
            }
            currentIndex = newIndex;
        }

        return false;
    }

    /**
     * Follows selectedChild while it is enabled and inheritsVisibility, returning the first
     * non-panel reached or the last panel in the chain.
     */
    public final Widget findDeepestTarget() {
        LayoutPanel target = this;
        while (target.selectedChild != null && target.selectedChild.enabled && target.selectedChild.inheritsVisibility) {
            if (target.selectedChild instanceof LayoutPanel) {
                target = (LayoutPanel) target.selectedChild;
            } else {
                return target.selectedChild;
            }
        }

        return target;
    }

    @Override
    public boolean handleKey(int keyEvent, int keyCode) {
        boolean handled = false;
        Widget focusedChild = this.findFocusable(false);
        if (focusedChild != this && focusedChild != null) {
            handled = focusedChild.handleKey(keyEvent, keyCode);
            if (handled) {
                return true;
            }
        }

        if (keyEvent == 0 && keyCode == -3) {
            if (this.layoutMode != 1) {
                handled = this.moveFocus(false, this.getFocusedIndex(), 1);
            }
        } else if (keyEvent == 0 && keyCode == -4) {
            if (this.layoutMode != 1) {
                handled = this.moveFocus(true, this.getFocusedIndex(), 1);
            }
        } else if (keyEvent == 0 && keyCode == -2) {
            handled = this.moveFocus(true, this.getFocusedIndex(), this.columns);
        } else if (keyEvent == 0 && keyCode == -1) {
            handled = this.moveFocus(false, this.getFocusedIndex(), this.columns);
        }
        return handled;
    }

    @Override
    public boolean pointerPressed(int pointerX, int pointerY) {
        Widget target;
        if ((target = this.findChildAt(pointerX, pointerY)) == this) {
            return super.pointerPressed(pointerX, pointerY);
        }
        // A press with no child and no panel under the point is reported as unhandled.
        return target != null ? target.pointerPressed(pointerX, pointerY) : false;
    }

    /**
     * Searches from the last child down and descends into the first enabled panel containing the
     * point, without returning to its siblings; a non-panel child counts only if it
     * inheritsVisibility, and otherwise the current panel is returned when it inheritsVisibility
     * and contains the point.
     */
    private Widget findChildAt(int pointerX, int pointerY) {
        LayoutPanel current = this;
        search:
        while (true) {
            int childCount = current.children.length;

            for (int i = childCount - 1; i >= 0; --i) {
                Widget child = current.getChild(i);
                if (!child.enabled || !child.containsPoint(pointerX, pointerY)) {
                    continue;
                }

                if (child instanceof LayoutPanel) {
                    current = (LayoutPanel) child;
                    continue search;
                }

                if (child.inheritsVisibility) {
                    return child;
                }
            }

            return current.inheritsVisibility && current.containsPoint(pointerX, pointerY) ? current : null;
        }
    }

    public final boolean canScrollY() {
        return this.scrollableY;
    }

    public final boolean canScrollX() {
        return this.scrollableX;
    }
}

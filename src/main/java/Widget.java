
/**
 * The base of a tree of rectangular elements linked through parent. paint clips to the bounds and
 * moves the origin to posX/posY, then paints the background, then the content inside the
 * padding-plus-border inset, then the scroll bar. animatePosition eases the position, and
 * animateScroll eases the scroll offsets toward their targets, in fixed point with 4 fractional
 * bits. Key and pointer handlers turn input into the fire, left or right command or into drag
 * scrolling. Command lookup, drag clearing and visibility changes walk up the parent chain.
 */
public class Widget {

    /**
     * Built by initStatics when the class loads and nulled by clearStatics.
     */
    public static MenuItem2 emptyCommand;
    public int posX;
    public int posY;
    public int width;
    public int height;
    public boolean visible = false;
    public boolean dragging = false;
    public boolean enabled = true;
    public MenuItem2 leftCommand;
    public MenuItem2 fireCommand;
    public MenuItem2 rightCommand;
    /**
     * animatePosition eases posX/posY toward targetX/targetY; setBounds sets both pairs together,
     * so a plain move does not animate.
     */
    public int targetX;
    public int targetY;
    public int extraInset = 0;
    public int borderWidth = 0;
    public int padding = 0;
    /**
     * When false, propagateVisible stops below this node, and pointerPressed does not take focus.
     */
    public boolean inheritsVisibility = true;
    public LayoutPanel parent;
    private int dragStartY;
    private int dragStartX;
    public int scrollX;
    public int scrollY;
    private int scrollXTarget;
    public int scrollYTarget;
    /**
     * The Velocity fields keep only the low 4 bits between steps, as a fractional remainder
     * carried into the next step.
     */
    private int scrollYDelta;
    private int scrollYVelocity;
    private int scrollXDelta;
    private int scrollXVelocity;
    public boolean scrollableX;
    public boolean scrollableY;
    public Point contentSize;
    protected boolean pressed;
    public Callback listener;
    /**
     * The gain of the position easing: with 3, each step moves half of the remaining distance,
     * because the delta is multiplied by 8 and divided by 16.
     */
    public int scrollShift = 3;
    private int scrollBarHeight;
    private int scrollBarY;
    private int yVelocity;
    private int yDelta;
    private int xVelocity;
    private int xDelta;

    static {
        Static.regClass(4);
        initStatics();
    }

    public Widget() {
        contentSize = new Point();
    }

    /**
     * The content size starts equal to the widget's own size, so nothing scrolls until it is
     * enlarged.
     */
    public Widget(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
        contentSize = new Point(width, height);
    }

    public void paintContent() {
    }

    public void paintBackground() {
    }

    public void paint() {
        int clipWidth = Display2.graphics.getClipWidth();
        int clipHeight = Display2.graphics.getClipHeight();
        int clipX = Display2.graphics.getClipX();
        int clipY = Display2.graphics.getClipY();
        // Skips painting when the clip rectangle misses the bounds; a widget with zero or negative
        // width or height is never skipped and never clipped. Edges that only touch count as
        // overlapping.
        if (width > 0 && height > 0
                && (clipX + clipWidth < posX || clipX > posX + width
                || clipY + clipHeight < posY || clipY > posY + height)) {
            return;
        }
        Display2.graphics.translate(posX, posY);
        if (width > 0 && height > 0) {
            Display2.graphics.clipRect(0, 0, width, height);
        }
        paintBackground();
        // This second saved clip is the bounds clip; it is restored after the content so that the
        // scroll bar can paint into the border area.
        int clipWidth1 = Display2.graphics.getClipWidth();
        int clipHeight1 = Display2.graphics.getClipHeight();
        int clipX1 = Display2.graphics.getClipX();
        int clipY1 = Display2.graphics.getClipY();
        int inset = padding + borderWidth;
        // The inset is taken from both sides: with width 100, padding 2 and border 3, the content
        // clip is x 5 to 95, 90 wide.
        Display2.graphics.clipRect(inset, inset, width - (inset << 1),
                height - (inset << 1));
        Display2.graphics.translate(inset, inset);
        paintContent();
        Display2.graphics.translate(-inset, -inset);
        Display2.graphics.setClip(clipX1, clipY1, clipWidth1, clipHeight1);
        paintScrollBar();
        Display2.graphics.translate(-posX, -posY);
        // setClip restores the caller's exact clip, because clipRect can only narrow it.
        Display2.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void animateScroll() {
        if (this.scrollY != this.scrollYTarget) {
            // Scroll easing moves a quarter of the gap per call: a gap of 100 becomes 400, and 400
            // >> 4 gives a step of 25.
            this.scrollYDelta = this.scrollYTarget - this.scrollY << 2;
            this.scrollYVelocity += this.scrollYDelta;
            this.scrollY += this.scrollYVelocity >> 4;
            this.scrollYVelocity &= 0xf;
            // Only the vertical axis updates the scroll bar; no horizontal bar exists.
            updateScrollBar();
        }
        if (this.scrollX != this.scrollXTarget) {
            this.scrollXDelta = this.scrollXTarget - this.scrollX << 2;
            this.scrollXVelocity += this.scrollXDelta;
            this.scrollX += this.scrollXVelocity >> 4;
            this.scrollXVelocity &= 0xf;
        }
    }

    public void animatePosition() {
        if (targetY != posY) {
            // Example with scrollShift 3 and a gap of 5: 40 is added to the velocity, posY moves
            // by 2, and 8 is carried. On the next call a gap of 3 gives 24 + 8 = 32, a move of 2
            // and a carry of 0. A negative gap shifts toward minus infinity, so it still
            // converges.
            yDelta = targetY - posY << scrollShift;
            yVelocity += yDelta;
            posY += yVelocity >> 4;
            yVelocity &= 0xf;
        }
        if (targetX != posX) {
            xDelta = targetX - posX << scrollShift;
            xVelocity += xDelta;
            posX += xVelocity >> 4;
            xVelocity &= 0xf;
        }
        if (isScrollable()) {
            animateScroll();
        }
    }

    /**
     * Returns true only when a command fired, so a caller can pass unhandled keys on. Key code -5
     * acts on both types: type 1 clears pressed and fires, and any other type sets pressed. Codes
     * -6 and -7 act only on type 1. Commands receive [command, this].
     */
    public boolean handleKey(int type, int keyCode) {
        if (keyCode == -5) {
            if (type == 1) {
                pressed = false;
                if (fireCommand != null) {
                    fireCommand.fire(new Object[]{fireCommand, this});
                    return true;
                }
            } else {
                pressed = true;
            }
        } else if (type == 1 && keyCode == -6) {
            if (leftCommand != null) {
                leftCommand.fire(new Object[]{leftCommand, this});
                return true;
            }
        } else if (type == 1 && keyCode == -7 && rightCommand != null) {
            rightCommand.fire(new Object[]{rightCommand, this});
            return true;
        }
        return false;
    }

    public boolean pointerPressed(int x, int y) {
        // Any stale drag flag up the parent chain is cleared first; the method always claims the
        // press.
        clearDragging();
        pressed = true;
        if (inheritsVisibility) {
            requestFocus();
        }
        return true;
    }

    /**
     * A release after a drag fixes only overscroll on one axis and returns true only when it set a
     * snap-back target. A release without a drag is a tap that fires fireCommand if pressed is
     * still set.
     */
    public boolean pointerReleased(int x, int y) {
        if (dragging) {
            pressed = false;
            dragging = false;
            int y2 = y;
            int x2 = x;
            boolean canX = canScrollX();
            boolean canY = canScrollY();
            // with both axes scrollable, the axis of the larger pointer movement wins
            boolean horizontal = canX && canY
                    ? Math.abs(BaseScreen.pointerX - x2) > Math.abs(BaseScreen.pointerY - y2)
                    : canX;
            if (horizontal) {
                if (scrollX < 0) {
                    scrollXTarget = 0;
                    return true;
                }
                // Example: content 300 tall, height 120 and padding 10 give a visible extent of
                // 100 and a maximum scroll of 200, so scrollY 230 sets a target of 200. Content
                // shorter than the view gives a negative maximum, which is floored to 0.
                int inset = width - 2 * padding;
                if (scrollX > contentSize.x - inset) {
                    scrollXTarget = contentSize.x - inset;
                    if (scrollXTarget < 0) {
                        scrollXTarget = 0;
                    }
                    return true;
                }
            } else {
                if (scrollY < 0) {
                    scrollYTarget = 0;
                    return true;
                }
                int inset = height - 2 * padding;
                if (scrollY > contentSize.y - inset) {
                    scrollYTarget = contentSize.y - inset;
                    if (scrollYTarget < 0) {
                        scrollYTarget = 0;
                    }
                    return true;
                }
            }
        } else {
            if (pressed) {
                pressed = false;
                if (fireCommand != null) {
                    fireCommand.fire(new Object[]{fireCommand, this});
                    return true;
                }
            }
            pressed = false;
        }
        return false;
    }

    /**
     * The first drag event only records the start point and registers this widget as the screen's
     * dragTarget, without scrolling. Later events scroll by the pointer movement in the opposite
     * direction: from a start y of 200 to y 180, scrollY grows by 20.
     */
    public boolean pointerDragged(int x, int y) {
        if (isScrollable()) {
            if (!dragging) {
                dragStartY = y;
                dragStartX = x;
                dragging = true;
                ((BaseScreen) Display2.getCurrentScreen()).dragTarget = this;
                return true;
            }
            if (canScrollY()) {
                int newY = scrollY + (dragStartY - y);
                scrollY = newY;
                // The target is set equal to the position so that animateScroll does not pull back
                // during the drag.
                scrollYTarget = newY;
                updateScrollBar();
            }
            if (canScrollX()) {
                int newX = scrollX + (dragStartX - x);
                scrollX = newX;
                scrollXTarget = newX;
            }
            // The start point moves to each event, so every step scrolls by the incremental
            // movement only.
            dragStartY = y;
            dragStartX = x;
            return true;
        }
        // A widget that cannot scroll hands the drag to its parent and clears pressed, so the
        // later release does not fire as a tap; it still returns false.
        if (parent != null) {
            pressed = false;
            parent.pointerDragged(x, y);
        }
        return false;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Sets visible on this widget and on each ancestor in turn. It stops at the root, or before
     * the first ancestor whose inheritsVisibility is false, and that ancestor is left unchanged.
     */
    public final void propagateVisible(boolean value) {
        Widget node = this;
        while (true) {
            boolean value2 = value;
            Widget widget = node;
            widget.visible = value2;
            if (node.parent == null) {
                return;
            }
            node = node.parent;
            if (!node.inheritsVisibility) {
                return;
            }
        }
    }

    public void notifyListener() {
        if (listener != null) {
            // Unlike command firing, the first element of the argument array is null here.
            listener.invoke(new Object[]{null, this});
        }
    }

    public final boolean containsPoint(int x, int y) {
        // getAbsoluteX subtracts this widget's own scrollX, so adding it back gives its bounds on
        // screen, shifted by the ancestors' scroll only. The right and bottom edges are excluded.
        int left = getAbsoluteX() + scrollX;
        int top = getAbsoluteY() + scrollY;
        if (x < left || x >= left + width || y < top || y >= top + height) {
            return false;
        }
        return true;
    }

    /**
     * The screen position of this widget's scrolled content origin, summed recursively: a parent
     * at 10 with no scroll and a child at posX 20 with scrollX 5 give 25.
     */
    public final int getAbsoluteX() {
        int result = posX - scrollX;
        return parent != null ? result + parent.getAbsoluteX() : result;
    }

    public final int getAbsoluteY() {
        int result = posY - scrollY;
        return parent != null ? result + parent.getAbsoluteY() : result;
    }

    public void onLayout() {
    }

    /**
     * Clears dragging on this widget and on every ancestor.
     */
    public final void clearDragging() {
        Widget node = this;
        while (true) {
            node.dragging = false;
            if (node.parent == null) {
                return;
            }
            node = node.parent;
        }
    }

    protected final boolean isScrollable() {
        return canScrollX() || canScrollY();
    }

    public boolean canScrollX() {
        return scrollableX;
    }

    public boolean canScrollY() {
        return scrollableY;
    }

    /**
     * Returns the nearest leftCommand found from this widget up to the root, or null when none is
     * set; the other two getters search the same way.
     */
    public final MenuItem2 getLeftCommand() {
        Widget node = this;
        while (node.leftCommand == null) {
            if (node.parent == null) {
                return null;
            }
            node = node.parent;
        }
        return node.leftCommand;
    }

    public final MenuItem2 getRightCommand() {
        Widget node = this;
        while (node.rightCommand == null) {
            if (node.parent == null) {
                return null;
            }
            node = node.parent;
        }
        return node.rightCommand;
    }

    public final MenuItem2 getFireCommand() {
        Widget node = this;
        while (node.fireCommand == null) {
            if (node.parent == null) {
                return null;
            }
            node = node.parent;
        }
        return node.fireCommand;
    }

    /**
     * Moves the scroll targets just far enough to bring the content rectangle (x, y, w, h) into
     * view. An item above the view is aligned to the top. An item below it is aligned to the
     * bottom, capped at the end of the content, and the result is floored at 0. Example: a
     * 100-pixel view at target 0 and an item at y 150 with h 40 give a target of 90.
     */
    public final void clampScroll(int x, int y, int w, int h) {
        if (canScrollY()) {
            // Addition binds tighter than the shift, so this subtracts twice the sum of padding
            // and border.
            int inset = height - (padding + borderWidth << 1);
            if (y < scrollYTarget) {
                scrollYTarget = y;
            } else if (y + h > scrollYTarget + inset) {
                scrollYTarget = y + h - inset;
                if (scrollYTarget > contentSize.y - inset) {
                    scrollYTarget = contentSize.y - inset;
                }
            }
            if (scrollYTarget < 0) {
                scrollYTarget = 0;
            }
        }
        if (canScrollX()) {
            int inset = width - (padding + borderWidth << 1);
            if (x < scrollXTarget) {
                scrollXTarget = x;
            } else if (x + w > scrollXTarget + inset) {
                scrollXTarget = x + w - inset;
                if (scrollXTarget > contentSize.x - inset) {
                    scrollXTarget = contentSize.x - inset;
                }
            }
            if (scrollXTarget < 0) {
                scrollXTarget = 0;
            }
        }
    }

    /**
     * The cast requires the current screen to be a BaseScreen.
     */
    public final void requestFocus() {
        ((BaseScreen) Display2.getCurrentScreen()).focusWidget(this);
    }

    /**
     * contentSize is left as it is; only the bounds and the animation targets change.
     */
    public void setBounds(int x, int y, int width, int height) {
        posX = x;
        posY = y;
        this.width = width;
        this.height = height;
        targetX = x;
        targetY = y;
    }

    /**
     * The thumb is proportional: a 100-pixel track (height 106, border 3) with content 400 and
     * scrollY 100 gives a thumb at 100*100/400 + 3 = 28 that is 100*100/400 = 25 tall. An empty
     * content height returns early to avoid dividing by zero.
     */
    private void updateScrollBar() {
        if (contentSize.y == 0) {
            return;
        }
        scrollBarY = scrollY * (height - (borderWidth << 1)) / contentSize.y + borderWidth;
        scrollBarHeight = (height - (borderWidth << 1)) * (height - (borderWidth << 1)) / contentSize.y;
    }

    protected void paintScrollBar() {
        // The thumb shows only while a scroll animation is running or a drag is in progress.
        if (scrollY == scrollYTarget && !dragging) {
            return;
        }
        Display2.graphics.setColor(201059015);
        // A 4-pixel rounded thumb just inside the right border, with a 2-pixel inner strip
        // shortened by 2 pixels at each end.
        Display2.graphics.fillRoundRect(width - 4 - borderWidth, scrollBarY, 4, scrollBarHeight, 4, 4);
        Display2.graphics.setColor(14582307);
        Display2.graphics.fillRect(width - 3 - borderWidth, scrollBarY + 2, 2, scrollBarHeight - 4);
    }

    public static void initStatics() {
        emptyCommand = new MenuItem2(-1, "", null);
    }

    public static void clearStatics() {
        emptyCommand = null;
    }

}

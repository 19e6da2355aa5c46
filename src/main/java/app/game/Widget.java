/*
 * Base UI element with a position, a size and a parent link. It paints in three layers and eases
 * its position and scroll offset toward target values. paint clips to the widget and draws
 * paintBackground, then paintContent inside the border-plus-padding inset, then paintOverlay (a
 * vertical scroll thumb), restoring translation and clip afterwards. Drags change the scroll
 * directly, and a release snaps it back inside the content. Keys and taps dispatch the left, fire
 * and right MenuItems as Object[]{item, widget}, and handler lookups climb the parent chain.
 */
package app.game;

public class Widget {
	public boolean visible = false;
	public int posX;
	public int posY;
	private int posXDelta;
	private int posYDelta;
	private int posYVelocity;
	private int posXVelocity;
	public int width;
	public int height;
	public boolean dragging = false;
	public boolean enabled = true;
	public MenuItem leftHandler;
	public MenuItem fireHandler;
	public MenuItem rightHandler;
	public int targetX;
	public int targetY;
	public int padding;
	public int padTop = 0;
	public int borderWidth = 0;
	/**
	 * Position easing covers about 2^animShift/16 of the remaining gap per frame: half at the
	 * default 3.
	 */
	public int animShift = 3;
	public boolean passesVisibility = true;
	public Callback listener;
	public Container parent;
	private int dragStartX;
	private int dragStartY;
	public int scrollX;
	public int scrollY;
	private int targetScrollX;
	public int targetScrollY;
	private int scrollXVelocity;
	private int scrollYVelocity;
	private int scrollXDelta;
	private int scrollYDelta;
	public boolean horizontalScroll;
	public boolean verticalScroll;
	/**
	 * first is the content width and second is the content height; both set the scroll limits, and
	 * second also sets the thumb.
	 */
	public IntPair contentSize;
	private int thumbY;
	private int thumbHeight;
	protected boolean pressed;
	public static MenuItem emptyItem;
	
	public void paintBackground() {
	}
	public void paintContent() {
	}
	
	public void paint() {
		int cw = Display2.graphics.getClipWidth();
		int ch = Display2.graphics.getClipHeight();
		int cx = Display2.graphics.getClipX();
		int cy = Display2.graphics.getClipY();
		
		// skip widgets lying completely outside the current clip
		if(width > 0 && height > 0 && (cx + cw < posX || cx > posX + width || cy + ch < posY || cy > posY + height)) {
			return;
		}
		
		Display2.graphics.translate(posX, posY);
		
		if(width > 0 && height > 0) {
			Display2.graphics.clipRect(0, 0, width, height);
		}
		
		paintBackground();
		
		int innerW = Display2.graphics.getClipWidth();
		int innerH = Display2.graphics.getClipHeight();
		int innerX = Display2.graphics.getClipX();
		int innerY = Display2.graphics.getClipY();
		
		int inset = borderWidth + padding;
		// Example: borderWidth 3 and padding 2 give an inset of 5, so a 100x60 widget draws its
		// content in the 90x50 area at (5,5), with content coordinates starting at 0.
		Display2.graphics.clipRect(inset, inset, width - (inset << 1), height - (inset << 1));
		Display2.graphics.translate(inset, inset);
		paintContent();
		Display2.graphics.translate(-inset, -inset);
		Display2.graphics.setClip(innerX, innerY, innerW, innerH);

		paintOverlay();
		
		// Both restores are needed because Display2.graphics is shared by every widget painted
		// after this one.
		Display2.graphics.translate(-posX, -posY);
		Display2.graphics.setClip(cx, cy, cw, ch);
	}
	
	public void animateScroll() {
		// ease toward the target offset; the low 4 bits keep the remainder
		if(scrollY != targetScrollY) {
			// Shift binds looser than minus, so the whole gap is scaled by 4, and with 4
			// fractional bits each frame covers a quarter of the gap. Example: scrollY 0 toward
			// 100 moves 25; the 75 gap then gives 300, which moves 18 and keeps 12.
			scrollYDelta = targetScrollY - scrollY << 2;
			scrollYVelocity += scrollYDelta;
			scrollY += scrollYVelocity >> 4;
			// The kept remainder lets gaps under 4 pixels still close over several frames: a gap
			// of 1 adds 4 per frame and moves after four frames.
			scrollYVelocity &= 0xf;
			
			updateThumb();
		}
		
		// Only vertical scrolling has a thumb, so this branch skips updateThumb.
		if(scrollX != targetScrollX) {
			scrollXDelta = targetScrollX - scrollX << 2;
			scrollXVelocity += scrollXDelta;
			scrollX += scrollXVelocity >> 4;
			scrollXVelocity &= 0xf;
		}
	}
	
	public void update() {
		// ease toward the target position; the low 4 bits keep the remainder
		if(targetY != posY) {
			// Example with animShift 3: posX 0 toward 40 gives 320, so posX moves 20 and no
			// remainder is kept.
			posYDelta = targetY - posY << animShift;
			posYVelocity += posYDelta;
			posY += posYVelocity >> 4;
			posYVelocity &= 0xf;
		}
		
		if(targetX != posX) {
			posXDelta = targetX - posX << animShift;
			posXVelocity += posXDelta;
			posX += posXVelocity >> 4;
			posXVelocity &= 0xf;
		}
		
		if(isScrollable()) {
			animateScroll();
		}
	}
	
	public boolean handleKey(int type, int key) {
		// Key -5 sets pressed for any type other than 1 and fires fireHandler on type 1. Keys -6
		// and -7 fire the left and right handlers only on type 1. The result is true only when a
		// handler was dispatched.
		if(key == -5) {
			if(type == 1) {
				pressed = false;
				if(fireHandler != null) {
					fireHandler.dispatch(new Object[] {fireHandler, this});
					return true;
				}
			} else {
				pressed = true;
			}
		} else if(type == 1 && key == -6) {
			if(leftHandler != null) {
				leftHandler.dispatch(new Object[] {leftHandler, this});
				return true;
			}
		} else if(type == 1 && key == -7) {
			if(rightHandler != null) {
				rightHandler.dispatch(new Object[] {rightHandler, this});
				return true;
			}
		}
		return false;
	}
	
	public boolean onFocus(int dir, int extent) {
		// pressed is set and dragging is cleared up the chain, so a following
		// handlePointerReleased on this widget takes the tap branch.
		clearDragging();
		pressed = true;
		
		if(passesVisibility) {
			requestFocus();
		}
		return true;
	}

	public boolean handlePointerReleased(int x, int y) {
		if(dragging) {
			pressed = false;
			dragging = false;
			
			int dx = GameScreen2.pointerX - x;
			int dy = GameScreen2.pointerY - y;
			
			boolean hx = isHorizontalScroll();
			boolean vy = isVerticalScroll();
			
			// snap back when the content was dragged past either end
			if((hx && vy) ? Math.abs(dx) > Math.abs(dy) : hx) {
				if(scrollX < 0) {
					targetScrollX = 0;
				} else {
					// The span is width minus twice padding. Example: contentSize.first 300, width
					// 104 and padding 2 give 100, so scrollX 250 snaps to a target of 200.
					int w = width - (padding << 1);
					if(scrollX > contentSize.first - w) {
						targetScrollX = contentSize.first - w;
						if(targetScrollX < 0) {
							targetScrollX = 0;
						}
					} else {
						// Inside the range no snap is needed, and false is returned.
						return false;
					}
				}
			} else {
				if(scrollY < 0) {
					targetScrollY = 0;
				} else {
					int h = height - (padding << 1);
					if(scrollY > contentSize.second - h) {
						targetScrollY = contentSize.second - h;
						if(targetScrollY < 0) {
							targetScrollY = 0;
						}
					} else {
						return false;
					}
				}
			}
			return true;
		} else {
			// A release without a drag is a tap only if pressed was set and no drag cancelled it.
			if(pressed) {
				pressed = false;
				if(fireHandler != null) {
					fireHandler.dispatch(new Object[] {fireHandler, this});
					return true;
				}
			}
			pressed = false;
		}
		return false;
	}

	public boolean handlePointerDragged(int x, int y) {
		if(isScrollable()) {
			// The first drag event only records the start point and makes this widget the screen's
			// dragTarget; scrolling starts with the second event.
			if(!dragging) {
				dragStartY = y;
				dragStartX = x;
				dragging = true;
				((GameScreen2)Display2.getCurrent()).dragTarget = this;
			} else {
				if(isVerticalScroll()) {
					// The content follows the pointer: moving up by 10 raises scrollY by 10. The
					// target is set to the same value so animateScroll does not pull back, and
					// nothing clamps the scroll until release.
					scrollY += dragStartY - y;
					targetScrollY = scrollY;
					updateThumb();
				}
				if(isHorizontalScroll()) {
					scrollX += dragStartX - x;
					targetScrollX = scrollX;
				}
				dragStartY = y;
				dragStartX = x;
			}
			return true;
		}
		
		if(parent != null) {
			// A non-scrollable widget cancels its tap and hands the drag to its parent, so
			// dragging an entry scrolls its container; false is still returned.
			pressed = false;
			parent.handlePointerDragged(x, y);
		}
		
		return false;
	}
	
	protected void paintOverlay() {
		// The thumb is drawn only while vertical scroll is easing or a drag is under way, 4 pixels
		// wide at the right edge inside the border.
		if(scrollY != targetScrollY || dragging) {
			Display2.graphics.setColor(201059015);
			Display2.graphics.fillRoundRect(width - 4 - borderWidth, thumbY, 4, thumbHeight, 4, 4);	
			
			Display2.graphics.setColor(14582307);
			Display2.graphics.fillRect(width - 3 - borderWidth, thumbY + 2, 2, thumbHeight - 4);
		}
	}
	
	public final void setVisible(boolean v) {
		visible = v;
	}
	
	public final void propagateVisible(boolean v) {
		Widget child = this;
		do {
			child.visible = v;
			
			// The climb continues only while the parent's passesVisibility is true; the first
			// parent with it false keeps its flag.
			if(child.parent != null && child.parent.passesVisibility) {
				child = child.parent;
			} else {
				return;
			}
		} while(true);
	}
	
	public void notifyChange() {
		if(listener != null) {
			// The listener gets the same Object[] shape as a handler dispatch, with null in place
			// of the menu item.
			listener.onEvent(new Object[] {null, this});
		}
	}
	
	public final boolean contains(int x, int y) {
		// getAbsoluteX already subtracts this widget's own scroll, so adding it back tests the
		// widget's frame on screen, not its content origin; right and bottom edges are excluded.
		int ax = getAbsoluteX() + scrollX;
		int ay = getAbsoluteY() + scrollY;
		
		if(x >= ax && x < ax + width && y >= ay && y < ay + height) {
			return true;
		}
		return false;
	}
	
	public final int getAbsoluteX() {
		// Yields where this widget's content origin lands on screen: its position minus its own
		// scroll, plus the parent's content origin.
		int px = posX - scrollX;
		if(parent != null) {
			px += parent.getAbsoluteX();
		}
		return px;
	}
	
	public final int getAbsoluteY() {
		int py = posY - scrollY;
		if(parent != null) {
			py += parent.getAbsoluteY();
		}
		return py;
	}
	
	public void onLayout() {
	}
	
	public final void clearDragging() {
		Widget w = this;
		do {
			w.dragging = false;
			
			if(w.parent != null) {
				w = w.parent;
			} else {
				return;
			}
		} while(true);
	}
	
	protected final boolean isScrollable() {
		return isHorizontalScroll() || isVerticalScroll();
	}
	
	public boolean isHorizontalScroll() {
		return horizontalScroll;
	}
	
	public boolean isVerticalScroll() {
		return verticalScroll;
	}
	
	public final MenuItem getLeftHandler() {
		Widget w = this;
		do {
			// The nearest handler from this widget up to the root wins, or null if none has one;
			// the right and fire lookups work the same way.
			if(w.leftHandler != null) {
				return w.leftHandler;
			}
			
			if(w.parent != null) {
				w = w.parent;
			} else {
				return null;
			}
		} while(true);
	}
	
	public final MenuItem getRightHandler() {
		Widget w = this;
		do {
			if(w.rightHandler != null) {
				return w.rightHandler;
			}
			
			if(w.parent != null) {
				w = w.parent;
			} else {
				return null;
			}
		} while(true);
	}
	
	public final MenuItem getFireHandler() {
		Widget w = this;
		do {
			if(w.fireHandler != null) {
				return w.fireHandler;
			}
			
			if(w.parent != null) {
				w = w.parent;
			} else {
				return null;
			}
		} while(true);
	}
	
	public final void ensureVisible(int x, int y, int w, int h) {
		if(isVerticalScroll()) {
			// Example: a visible height of 100, targetScrollY 0 and an item at y 120 with h 40
			// give a target of 60; if contentSize.second is 150, it is limited to 50.
			int tall = height - ((padding + borderWidth) << 1);
			if(y < targetScrollY) {
				targetScrollY = y;
			} else if(y + h > targetScrollY + tall) {
				targetScrollY = y + h - tall;
				if(targetScrollY > contentSize.second - tall) {
					targetScrollY = contentSize.second - tall;
				}
			}
			// Clamping at 0 last also covers content shorter than the view, where the upper limit
			// is negative. Only the target changes here; animateScroll does the moving.
			if(targetScrollY < 0) {
				targetScrollY = 0;
			}
		}
		if(isHorizontalScroll()) {
			int wide = width - ((padding + borderWidth) << 1);
			if(x < targetScrollX) {
				targetScrollX = x;
			} else if(x + w > targetScrollX + wide) {
				targetScrollX = x + w - wide;
				if(targetScrollX > contentSize.first - wide) {
					targetScrollX = contentSize.first - wide;
				}
			}
			if(targetScrollX < 0) {
				targetScrollX = 0;
			}
		}
	}
	
	public final void requestFocus() {
		((GameScreen2)Display2.getCurrent()).showWidget(this);
	}
	
	public void setBounds(int x, int y, int w, int h) {
		posX = x;
		posY = y;

		width = w;
		height = h;
		
		// Targets equal the new position, so update does not animate a placement; set targetX or
		// targetY afterwards to slide instead.
		targetX = x;
		targetY = y;
	}

	private void updateThumb() {
		// Guards both divisions below when the content height is 0.
		if(contentSize.second == 0) {
			return;
		}
		
		// scrollbar thumb position and length proportional to the content height
		thumbY = (height - (borderWidth << 1)) * scrollY / contentSize.second + borderWidth;
		thumbHeight = (height - (borderWidth << 1)) * (height - (borderWidth << 1)) / contentSize.second;
	}
	
	public Widget() {
		contentSize = new IntPair();
	}
	
	public Widget(int x, int y, int w, int h) {
		setBounds(x, y, w, h);
		// The sized constructor starts with content exactly the widget's own size.
		contentSize = new IntPair(w, h);
	}
	
	public static void initStatics() {
		// emptyItem has id -1, an empty label and no callback; clearStatics drops it and
		// initStatics recreates it.
		emptyItem = new MenuItem(-1, "", null);
	}
	
	public static void clearStatics() {
		emptyItem = null;
	}
	
	static {
		// Registers the class with Static under id 4 before building emptyItem.
		Static.regClass(4);
		initStatics();
	}
}

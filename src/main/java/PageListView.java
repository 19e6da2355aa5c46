/*
 * Side panel listing ItemData rows, each drawn as an icon over its name on a background image
 * aligned to the right screen edge. Up and down keys move a wrapping selectedIndex, and
 * updateScrollTarget works out the offset that keeps that row visible. animatePosition then eases
 * scrollOffset toward that target on each call. The fire command opens a two-entry menu, and
 * either entry sends the selected item's code over the network while the owner shows its waiting
 * state.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A scrollable list of items with a selection menu
public final class PageListView extends Dialog implements Callback {

	// List of items. Each element has type ItemData
	public Vector items = new Vector();

	/**
	 * Left inset of every row inside the panel.
	 */
	private int itemX;
	private EmoticonFont font;
	private int itemHeight;

	// Index of selected item
	private int selectedIndex;

	// Scroll offsets
	private int scrollOffset;
	private int targetScroll;
	private int vScroll, scrollStep;

	private Image background;
	private GameContext owner;

	public PageListView(GameContext owner) {

		this.owner = owner;
		font = Resources.font;
		// A row is an icon with one text line below it, and consecutive rows are itemHeight + 6
		// pixels apart.
		itemHeight = Resources.defaultIcon.getHeight() + Resources.font.getHeight();
		
		background = Resources.panelImage;
		itemX = 3;
		// Right-aligned, as wide as the background image and one bar shorter than the screen.
		setBounds(Display2.screenWidth-background.getWidth(), 0, background.getWidth(),
				Display2.screenHeight-Layout.barHeight);

		// Id 0 routes to invoke, which opens the item menu.
		fireCommand = new MenuItem2(0, "Ch\u1ecdn", this);
	}	
	
	/**
	 * Returns the selection to the first row and recomputes the scroll target.
	 */
	public final void resetSelection() {
		selectedIndex = 0;
		if (selectedIndex > items.size()-1) {
			selectedIndex = 0;
		}
		updateScrollTarget();
	}

	public final void openSelected() {
		owner.openItem(selectedIndex);
	}

	public final void animatePosition() {
		super.animatePosition();
		animateScroll();
	}

	public final void animateScroll() {
		// Perform scroll animation; vScroll keeps the fractional part (1/16 steps)
		if (scrollOffset != targetScroll) {
			// Moves about a quarter of the remaining distance per call, with vScroll holding the
			// leftover sixteenths. Example: offset 0 and target 10 give a step of 40, so the
			// offset becomes 2 and vScroll 8. Negative steps floor through >> and keep vScroll in
			// 0..15.
			scrollStep = (targetScroll-scrollOffset) << 2;
			vScroll += scrollStep;
			scrollOffset += vScroll >> 4;
			vScroll &= 15;
		}
	}
	
	/**
	 * Updates the target scroll offset based on the selected element.
	 */
	private void updateScrollTarget() {
		// Update scroll target
		targetScroll = scrollOffset;
		// selectY is the top of the selection frame in panel coordinates. Example: itemHeight 30,
		// index 5 and offset 0 give selectY 177 and selectH 36. With height 200 the frame overruns
		// by 13, so the target becomes -13.
		int selectY = scrollOffset + selectedIndex*(6+itemHeight) - 3;
		int selectH = itemHeight + 6;
		if (selectY < 0) {
			targetScroll -= selectY;
		} else if (selectY+selectH > height) {
			targetScroll -= (selectY+selectH - height);
		}
	}
	
	public final void paint() {
		// Saves the caller's translation and clip so they can be restored after drawing in screen
		// coordinates.
		int offX = Display2.graphics.getTranslateX();
		int offY = Display2.graphics.getTranslateY();
		int clipX = Display2.graphics.getClipX();
		int clipY = Display2.graphics.getClipY();
		int clipW = Display2.graphics.getClipWidth();
		int clipH = Display2.graphics.getClipHeight();
		Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2
				.graphics.getTranslateY());
		Display2.graphics.setClip(0, 0, Display2.screenWidth, Display2.screenHeight);
		Display2.graphics.drawImage(background, posX, posY,
				0);

		// Rows are shifted by posX only, and their y depends only on scrollOffset.
		Display2.graphics.translate(posX, 0);
		int len = items.size();
		for (int i = 0; i < len; i++) {
			ItemData item = (ItemData) items.elementAt(i);
			// minValue serves as the icon id, and the default icon is used when none is found.
			int itemID = item.minValue;
			int y = i * (6+itemHeight) + scrollOffset;

			// Rows lie in increasing y, so rows fully above are skipped and the loop stops at the
			// first row below the bottom.
			if (y + itemHeight < 0) {
				continue;
			}
			if (y > height) {
				break;
			}

			Image image = null;
			if ((image = Resources.getIcon(itemID)) == null) {
				image = Resources.defaultIcon;
			}
			Display2.graphics.drawImage(image, itemX, y, 0);
			
			font.drawText(Display2.graphics, item.name, itemX + 3, y + itemHeight
					- font.getHeight(), Graphics.TOP | Graphics.LEFT);
			if (i == selectedIndex) {
				Display2.graphics.setColor(0x808080);
				Display2.graphics.drawRect(itemX - 3, y - 3, width + 5,
						itemHeight + 5);
			}

		}

		// Zeroes the current translation before reapplying the saved one.
		Display2.graphics.translate(-Display2.graphics.getTranslateX(), -Display2
				.graphics.getTranslateY());
		Display2.graphics.translate(offX, offY);
		Display2.graphics.setClip(clipX, clipY, clipW, clipH);
	}

	public final boolean handleKey(int type, int key) {
		// Every press event of type 0 is consumed. Key -1 moves up and wraps to the last row, and
		// key -2 moves down and wraps to the first.
		if (type == 0) {
			switch (key) {
			case -1:
				if (selectedIndex > 0) {
					selectedIndex--;
				} else {
					selectedIndex = items.size() - 1;
				}

				// Update scroll target
				updateScrollTarget();
				break;

			case -2:
				if (selectedIndex < items.size() - 1) {
					selectedIndex++;
				} else {
					selectedIndex = 0;
				}

				// Update scroll target
				updateScrollTarget();
				break;
			}
			return true;
		}
		
		return false;
	}

	public final void invoke(Object data) {
		MenuItem2 menuItem = (MenuItem2) ((Object[]) data)[0];
		switch (menuItem.id) {
			case 0:
				Vector menuItems = new Vector();
				menuItems.addElement(new MenuItem2(10, "Th\u0103m n\u00f4ng tr\u1ea1i", this));
				menuItems.addElement(new MenuItem2(11, "Xem t.tin", this));
				owner.screen.showMenu(menuItems, 2);
				break;
				
			case 10:
				// Both item commands do nothing while the list is empty.
				if (!items.isEmpty()) {
					owner.showWaiting();
					ItemData itDetail = (ItemData) items.elementAt(selectedIndex);
					Protocol.getInstance().sendValue(itDetail.code);				
				}
				break;
				
			case 11:
				if (!items.isEmpty()) {
					ItemData itDetail = (ItemData) items.elementAt(selectedIndex);
					NetworkSender.getInstance().sendInt(itDetail.code);
					owner.showWaiting();
				}
				break;
		}
	}

}

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A scrollable list of items with a selection menu
public final class PageListView extends Dialog implements Callback {

	// List of items. Each element has type ItemData
	public Vector items = new Vector();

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
		font = Assets.font;
		itemHeight = Assets.defaultIcon.getHeight() + Assets.font.getHeight();
		
		background = Assets.panelImage;
		itemX = 3;
		setBounds(ScreenCanvas.width-background.getWidth(), 0, background.getWidth(),
				ScreenCanvas.height-Theme.barHeight);

		command = new MenuItem2(0, "Ch\u1ecdn", this);
	}	
	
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

	public final void update() {
		super.update();
		animateScroll();
	}

	public final void animateScroll() {
		// Perform scroll animation; vScroll keeps the fractional part (1/16 steps)
		if (scrollOffset != targetScroll) {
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
		int selectY = scrollOffset + selectedIndex*(6+itemHeight) - 3;
		int selectH = itemHeight + 6;
		if (selectY < 0) {
			targetScroll -= selectY;
		} else if (selectY+selectH > height) {
			targetScroll -= (selectY+selectH - height);
		}
	}
	
	public final void paint() {
		int offX = ScreenCanvas.graphics.getTranslateX();
		int offY = ScreenCanvas.graphics.getTranslateY();
		int clipX = ScreenCanvas.graphics.getClipX();
		int clipY = ScreenCanvas.graphics.getClipY();
		int clipW = ScreenCanvas.graphics.getClipWidth();
		int clipH = ScreenCanvas.graphics.getClipHeight();
		ScreenCanvas.graphics.translate(-ScreenCanvas.graphics.getTranslateX(), -ScreenCanvas
				.graphics.getTranslateY());
		ScreenCanvas.graphics.setClip(0, 0, ScreenCanvas.width, ScreenCanvas.height);
		ScreenCanvas.graphics.drawImage(background, left, top,
				0);

		ScreenCanvas.graphics.translate(left, 0);
		int len = items.size();
		for (int i = 0; i < len; i++) {
			ItemData item = (ItemData) items.elementAt(i);
			int itemID = item.minValue;
			int y = i * (6+itemHeight) + scrollOffset;

			if (y + itemHeight < 0) {
				continue;
			}
			if (y > height) {
				break;
			}

			Image image = null;
			if ((image = Resources.getIcon(itemID)) == null) {
				image = Assets.defaultIcon;
			}
			ScreenCanvas.graphics.drawImage(image, itemX, y, 0);
			
			font.drawText(ScreenCanvas.graphics, item.name, itemX + 3, y + itemHeight
					- font.getHeight(), Graphics.TOP | Graphics.LEFT);
			if (i == selectedIndex) {
				ScreenCanvas.graphics.setColor(0x808080);
				ScreenCanvas.graphics.drawRect(itemX - 3, y - 3, width + 5,
						itemHeight + 5);
			}

		}

		ScreenCanvas.graphics.translate(-ScreenCanvas.graphics.getTranslateX(), -ScreenCanvas
				.graphics.getTranslateY());
		ScreenCanvas.graphics.translate(offX, offY);
		ScreenCanvas.graphics.setClip(clipX, clipY, clipW, clipH);
	}

	public final boolean handleKey(int type, int key) {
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
				if (!items.isEmpty()) {
					FarmScreen.finishTurn(owner.farm);
					ItemData itDetail = (ItemData) items.elementAt(selectedIndex);
					Protocol.getInstance().sendValue(itDetail.code);				
				}
				break;
				
			case 11:
				if (!items.isEmpty()) {
					ItemData itDetail = (ItemData) items.elementAt(selectedIndex);
					NetworkSender.getInstance().sendInt(itDetail.code);
					owner.closeList();
				}
				break;
		}
	}

}

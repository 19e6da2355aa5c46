/*
 * Runs a paged shop dialog. showCategory builds the pay toggle, the previous and next buttons and
 * an empty item list, and setItems fills the list with one card per received item. update loads
 * missing item images on each call, and paintBackground shows either the selected item's details
 * or the player's two balances. handleAction handles buying, switching the payment mode and
 * paging; paging asks GameController for another page and clears loaded until setItems runs again.
 * The static useGold flag chooses the price field, balance and buy mode, and it persists across
 * shop instances.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ShopScreen extends Dialog implements Callback {
	/**
	 * Total items in the category, as given to setItems and used for the page count; itemTotal
	 * counts only the items on this page.
	 */
	private int itemCount = 0;
	private int category;
	private int itemTotal = 0;
	private int itemsPerPage = 12;
	private int currentPage = 0;
	private int pageCount;
	private Container itemList;
	private Vector items;
	private ShopItemCard[] itemSlots;
	private Item4 toggleButton;
	private Item4 nextButton;
	private Item4 prevButton;
	/**
	 * Item chosen by a card button, kept for buy command 1.
	 */
	private ProfileData selectedItem;
	private int selectedIndex;
	private Image background;
	/**
	 * When true, prices come from item.y, are checked against rice and the buy sends mode 1. When
	 * false, prices come from item.x, are checked against gold and the buy sends mode 0.
	 */
	private static boolean useGold = true;
	/**
	 * False between a page request and setItems, so update and paintBackground skip item data
	 * meanwhile.
	 */
	private boolean loaded;
	private String[] payOptions;
	private MenuItem toggleCommand;

	public final void setItems(Vector items, int count) {
		this.items = items;
		this.itemCount = count;
		// Needs showCategory first, since it uses nextButton and itemList. Rounds up: 30 items at
		// 12 per page give 2 full pages plus a partial one, so 3 pages; the paging buttons are
		// enabled only when there is more than one page.
		this.pageCount = this.itemCount / this.itemsPerPage;
		if (this.itemCount % this.itemsPerPage != 0) {
			++this.pageCount;
		}

		this.nextButton.enabled = this.pageCount > 1;
		this.prevButton.enabled = this.nextButton.enabled;
		this.itemTotal = this.items.size();
		this.itemList.clearChildren();
		// Frees cached images before building new cards, whose images update loads later.
		Assets.clearCache();
		System.gc();
		this.itemSlots = new ShopItemCard[this.itemTotal];

		for (int i = 0; i < this.itemTotal; ++i) {
			this.itemSlots[i] = new ShopItemCard(this);
			this.itemSlots[i].index = i;
			// Cards are fixed at 47 x 72 and laid out by the list; each card's button id is 1000
			// plus its index.
			this.itemSlots[i].setBounds(0, 0, 47, 72);
			this.itemSlots[i].padding = 0;
			this.itemSlots[i].fireHandler = new MenuItem(1000 + i, "Mua", this);
			this.itemList.addChild(this.itemSlots[i]);
		}

		this.itemList.columns = 0;
		this.itemList.padding = 5;
		this.itemList.gap = 5;
		this.itemList.verticalScroll = true;
		this.itemList.setLayout(2);
		this.loaded = true;
	}

	public final void update() {
		super.update();
		if (this.loaded && this.itemSlots.length > 0) {
			for (int i = 0; i < this.itemTotal; ++i) {
				// Retried on every update while the load returns null; a card keeps its image once
				// set.
				if (this.itemSlots[i].image == null) {
					ProfileData item = (ProfileData) this.items.elementAt(i);
					Image image = Assets.loadItemImage(item.id);
					if (image != null) {
						this.itemSlots[i].image = image;
					}
				}
			}

		}
	}

	public final void showCategory(int category) {
		Assets.clearCache();
		System.gc();
		this.category = category;
		this.itemList = new ItemListView(this);
		// The list starts at y 90, below the header and the 20-pixel button row at y 70.
		this.itemList.setBounds(0, 90, this.width, this.height - 65 - 21 - 4 - 3);
		this.toggleButton = new Item4();
		this.toggleButton.borderWidth = 1;
		this.toggleButton.padding = 2;
		this.toggleButton.style = 4;
		this.toggleButton.normalColor = -20392;
		this.toggleButton.focusColor = -2520267;
		this.toggleButton.borderColor = -2192847;
		// Label and icon follow useGold: option 0 with the rice icon when true, option 1 with the
		// gold icon otherwise.
		if (useGold) {
			this.toggleButton.setLabel(this.payOptions[0]);
			this.toggleButton.setImage(Assets.riceIcon);
		} else {
			this.toggleButton.setLabel(this.payOptions[1]);
			this.toggleButton.setImage(Assets.goldIcon);
		}

		this.toggleButton.setBounds(5, 70, 108, 20);
		this.toggleButton.fireHandler = new MenuItem(101, "Đổi", this);
		// Splits the width left of the toggle and margins into two equal page buttons. For
		// example, width 200 gives (200 - 108 - 27) >> 1 = 32, placing next at x 156 and previous
		// at x 119.
		int buttonWidth = this.width - this.toggleButton.width - 5 - 12 - 5 - 5 >> 1;
		this.nextButton = new Item4(">");
		this.nextButton.borderWidth = 1;
		this.nextButton.align = 17;
		this.nextButton.normalColor = -20392;
		this.nextButton.focusColor = -2520267;
		this.nextButton.borderColor = -2192847;
		this.nextButton.setBounds(this.width - buttonWidth - 12, 70, buttonWidth, 20);
		this.nextButton.fireHandler = new MenuItem(102, "Trang sau", this);
		this.prevButton = new Item4("<");
		this.prevButton.borderWidth = 1;
		this.prevButton.align = 17;
		this.prevButton.normalColor = -20392;
		this.prevButton.focusColor = -2520267;
		this.prevButton.borderColor = -2192847;
		this.prevButton.setBounds(this.width - buttonWidth - buttonWidth - 5 - 12, 70, buttonWidth, 20);
		this.prevButton.fireHandler = new MenuItem(103, "Trang trước", this);
		this.addChild(this.toggleButton);
		this.addChild(this.prevButton);
		this.addChild(this.nextButton);
		this.addChild(this.itemList);
		this.active = true;
		this.rightHandler = new MenuItem(100, "Đóng", this);
		// Menu command labelled with the option the toggle is not showing; it shares id 101 with
		// the toggle.
		this.toggleCommand = new MenuItem(101, this.payOptions[useGold ? 1 : 0], this);
		this.selectedIndex = 0;
	}

	public ShopScreen() {
		this.loaded = false;
		this.payOptions = new String[] { "Mua bằng thóc", "Mua bằng vàng" };
		ImageLoader.load("/common");
		this.background = ImageLoader.loadImage(18);
		// Landscape takes 4/5 of the width and 6/7 of the height, portrait the reverse; for
		// example, 320 x 240 gives 256 x 205 at x 32, y 17.
		if (Display2.screenWidth > Display2.screenHeight) {
			this.width = 4 * Display2.screenWidth / 5;
			this.height = 6 * Display2.screenHeight / 7;
		} else {
			this.width = 6 * Display2.screenWidth / 7;
			this.height = 4 * Display2.screenHeight / 5;
		}

		this.posX = (Display2.screenWidth - this.width) / 2;
		this.posY = (Display2.screenHeight - this.height) / 2;
		// Screens 176 pixels wide or less use the full width.
		if (Display2.screenWidth <= 176) {
			this.posX = 0;
			this.width = Display2.screenWidth;
		}

		// Short screens start at the top and leave room for the bar; otherwise the dialog is
		// lifted when its centred bottom gap is smaller than the bar.
		if (Display2.screenHeight <= 220) {
			this.posY = 0;
			this.height = Display2.screenHeight - Layout.barHeight;
		} else if ((Display2.screenHeight - this.height) / 2 < Layout.barHeight) {
			this.posY = Display2.screenHeight - this.height - Layout.barHeight;
		}

		this.setBounds(this.posX, this.posY, this.width, this.height);
		this.leftHandler = new MenuItem(3, Strings.get("menu"), this);
	}

	public final void paintBackground() {
		Display2.graphics.setColor(16704931);
		Display2.graphics.fillRect(3, 3, this.width - 6, this.height - 6);
		// Category 6 draws no background or item image and moves the text left to x 10.
		if (this.category != 6) {
			Display2.graphics.drawImage(this.background, 2, 2, 0);
		}

		int textX = this.category != 6 ? 55 : 10;
		// Details need a loaded page long enough to hold selectedIndex and a visible list;
		// otherwise the balances are shown.
		if (this.loaded && this.items.size() > this.selectedIndex && this.itemList.visible) {
			ProfileData item = (ProfileData) this.items.elementAt(this.selectedIndex);
			Image image = Assets.loadItemImage(item.id);
			// The item image shows only when the player's level reaches item.height, the same
			// level check the card button applies.
			if (image != null && this.category != 6 && MainMenu.display.level >= item.height) {
				Display2.graphics.drawImage(image, 2, 2, 0);
			}

			Fonts.regular.drawText(Display2.graphics, item.title, textX, 10, 20);
			String price = Dice.formatNumber(useGold ? (long) item.y : (long) item.x);
			StringBuffer text = new StringBuffer();
			text.append(price).append(useGold ? " thóc" : " vàng");
			Assets.getFont().drawText(Display2.graphics, text.toString(), textX, 25, 20);
			text = new StringBuffer();
			text.append("Thời hạn: ").append(Packet.formatTime(item.rank));
			Fonts.regular.drawText(Display2.graphics, text.toString(), textX, 40, 20);
			if (this.category != 6) {
				text = new StringBuffer();
				// Gender 1 and 0 each get a single label; any other value lists both.
				text.append("Dành cho: ").append(item.gender == 1 ? "nữ" : (item.gender == 0 ? "nam" : "nam,nữ"));
				Fonts.regular.drawText(Display2.graphics, text.toString(), 55, 55, 0);
			}
		} else {
			Fonts.regular.drawText(Display2.graphics, "Bạn hiện có", textX, 10, 20);
			String goldText = Dice.formatNumber(MainMenu.display.gold);
			String riceText = Dice.formatNumber(MainMenu.display.rice);
			// Both currency icons sit 3 pixels right of the wider balance text, so they line up.
			int maxWidth = Math.max(Assets.getFont().stringWidth(goldText), Assets.getFont().stringWidth(riceText));
			Assets.getFont().drawText(Display2.graphics, goldText, textX, 25, 20);
			Assets.getFont().drawText(Display2.graphics, riceText, textX, 40, 20);
			Display2.graphics.drawImage(Assets.goldIcon, textX + maxWidth + 3, 25, 0);
			Display2.graphics.drawImage(Assets.riceIcon, textX + maxWidth + 3, 40, 0);
		}

	}

	public final void handleAction(Object args) {
		MenuItem command = (MenuItem) ((Object[]) args)[0];
		// item buttons carry ids from 1000 up, one per shown item
		if (command.id >= 1000) {
			// The index is below items.size(), because setItems makes exactly one button per item.
			int index = command.id - 1000;
			MenuItem buyCommand = new MenuItem(1, "Mua", this);
			MenuItem cancelCommand = new MenuItem(2, "Thôi", this);
			this.selectedItem = (ProfileData) this.items.elementAt(index);
			boolean notEnough;
			if (useGold) {
				notEnough = MainMenu.display.rice < this.selectedItem.y;
			} else {
				notEnough = MainMenu.display.gold < this.selectedItem.x;
			}

			// Level is checked before money, so an under-level player sees the level alert even
			// when also short of money.
			if (MainMenu.display.level < this.selectedItem.height) {
				MainMenu.showAlert(this.selectedItem.title + " yêu cầu cấp độ " + this.selectedItem.height, false);
			} else if (!notEnough) {
				TextPanel panel = new TextPanel("Mua " + this.selectedItem.title + " với giá "
						+ Integer.toString(useGold ? this.selectedItem.y : this.selectedItem.x)
						+ (useGold ? " thóc ?" : " vàng ?"), null, buyCommand, cancelCommand, 0);
				// Returns so the card id, which matches no case, skips the switch; the panel's buy
				// and cancel commands come back as ids 1 and 2.
				GameScreen.showPanel(panel);
				return;
			} else {
				MainMenu.showAlert("Không đủ tiền mua", false);
			}
		}

		switch (command.id) {
		case 1:
			// Buys by item name with mode 1 when useGold is set, else 0; the session is then
			// refreshed.
			GameController.requestBuy(this.selectedItem.name, (byte) (useGold ? 1 : 0));
			Loader.session.refresh();
			break;
		case 2:
			Loader.session.refresh();
			break;
		case 3:
			Vector menu = new Vector(2);
			menu.addElement(MainMenu.bankItem);
			menu.addElement(this.toggleCommand);
			((GameScreen2) Display2.getCurrent()).showMenu(menu, 0);
			break;
		case 100:
			// Frees cached images before updateThumb.
			Assets.clearCache();
			System.gc();
			this.updateThumb();
			break;
		case 101:
			// Flips the mode; the toggle then shows the new option and the menu command shows the
			// other.
			useGold = !useGold;
			if (useGold) {
				this.toggleButton.setLabel(this.payOptions[0]);
				this.toggleCommand.label = this.payOptions[1];
				this.toggleButton.setImage(Assets.riceIcon);
			} else {
				this.toggleButton.setLabel(this.payOptions[1]);
				this.toggleCommand.label = this.payOptions[0];
				this.toggleButton.setImage(Assets.goldIcon);
			}

			this.toggleButton.setBounds(5, 70, 106, 20);
			break;
		case 102:
			// Paging is ignored when everything fits on one page.
			if (this.itemCount <= this.itemsPerPage) {
				return;
			}

			++this.currentPage;
			// Wraps past the last page to the first; with 3 pages, next from page 2 goes to page 0
			// and requests offset 0.
			if (this.currentPage > this.pageCount - 1) {
				this.currentPage = 0;
			}

			this.loaded = false;
			GameController.requestPage((byte) this.category, this.currentPage * this.itemsPerPage, this.itemsPerPage);
			break;
		case 103:
			if (this.itemCount <= this.itemsPerPage) {
				return;
			}

			--this.currentPage;
			// Wraps before the first page to the last; with 3 pages, previous from page 0 requests
			// page 2 at offset 24.
			if (this.currentPage < 0) {
				this.currentPage = this.pageCount - 1;
			}

			this.loaded = false;
			GameController.requestPage((byte) this.category, this.currentPage * this.itemsPerPage, this.itemsPerPage);
		}

	}

	public final void reloadPage() {
		// Requests the first page of the current category.
		GameController.requestPage((byte) this.category, 0, this.itemsPerPage);
	}

	/**
	 * Package-level static accessors; setSelectedIndex also returns the stored index.
	 */
	static int setSelectedIndex(ShopScreen screen, int index) {
		return screen.selectedIndex = index;
	}

	static Vector getItems(ShopScreen screen) {
		return screen.items;
	}

	static int getCategory(ShopScreen screen) {
		return screen.category;
	}

	static boolean isUseGold() {
		return useGold;
	}

	static {
		Static.regClass(7);
		cinitclone();
	}

	public static void cinitclone() {
		// The initial mode is useGold true, applied once from the static initializer.
		useGold = true;
	}

	public static void clears() {
		useGold = false;
	}
}

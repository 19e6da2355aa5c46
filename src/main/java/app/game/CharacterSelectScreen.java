/*
 * Shows a dialog offering two character choices side by side, each a button that later shows a
 * character image. setImageIds stores both image ids in static fields. update keeps trying to load
 * each image until it arrives, then sizes the button to the image and centres its icon in its
 * half. Pressing a button records 0 or 1 in the static selection and opens the name prompt, while
 * the left soft key asks to exit.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class CharacterSelectScreen extends Dialog implements Callback {
	private int nameFieldY = 94;
	private int panelHeight = 126;
	private int footerHeight = 24;
	public static int selection = 0;
	/**
	 * -1 means no image; update skips a side while its id is -1.
	 */
	private static int leftImageId = -1;
	private static int rightImageId = -1;
	private Item4 leftButton;
	private Item4 rightButton;
	private ScoreCaption title;

	public static void setImageIds(int leftId, int rightId) {
		leftImageId = leftId;
		rightImageId = rightId;
	}

	public CharacterSelectScreen() {
		this.height = this.panelHeight;
		this.width = Display2.panelWidth;
		// The dialog is centred horizontally. posY starts one panel height above the top edge,
		// while targetY is the centred spot 6 pixels lower.
		this.targetX = this.posX = Display2.screenWidth - this.width >> 1;
		this.targetY = (Display2.screenHeight - this.height >> 1) + 6;
		this.posY = -this.height;
		selection = 0;
		this.title = new ScoreCaption(this, "Chọn nhân vật");
		this.leftButton = new Item4();
		this.rightButton = new Item4();
		this.leftButton.fireHandler = new MenuItem(1, "OK", this);
		this.rightButton.fireHandler = new MenuItem(2, "OK", this);
		this.leftHandler = new MenuItem(3, Strings.get("exit"), this);
		this.addChild(this.title, false);
		this.addChild(this.leftButton, false);
		this.addChild(this.rightButton, false);
		this.focusIndex = 2;
		this.setLayout(0);
		this.title.setBounds(0, 4, this.width, this.height);
		this.title.align = 17;
		this.leftButton.borderWidth = 1;
		this.rightButton.borderWidth = 1;
		// Both buttons are 94 wide, placed at x 0 and 94, and 102 tall, leaving the 24-pixel
		// footer below.
		this.leftButton.height = this.panelHeight - this.footerHeight;
		this.leftButton.posX = 0;
		this.rightButton.height = this.panelHeight - this.footerHeight;
		this.rightButton.posX = this.nameFieldY;
		this.leftButton.width = this.nameFieldY;
		this.rightButton.width = this.nameFieldY;
		this.focused = this.leftButton;
	}

	public final void update() {
		super.update();

		Image image;
		// Loads only while the button has no image, so a null load is retried on the next update
		// and a loaded image is kept.
		if (leftImageId != -1 && this.leftButton.image == null && (image = Assets.loadImage(leftImageId)) != null) {
			this.leftButton.setImage(image);
			this.leftButton.height = image.getHeight();
			this.leftButton.width = image.getWidth();
			// Centres the icon in the left half. For example, width 200 with a 60 x 80 image gives
			// iconX (100 - 60) >> 1 = 20 and iconY (126 + 24 - 80) >> 1 = 35.
			this.leftButton.iconX = (this.width >> 1) - this.leftButton.width >> 1;
			this.leftButton.iconY = this.height + this.footerHeight - this.leftButton.height >> 1;
		}

		if (rightImageId != -1 && this.rightButton.image == null && (image = Assets.loadImage(rightImageId)) != null) {
			this.rightButton.setImage(image);
			this.rightButton.height = image.getHeight();
			this.rightButton.width = image.getWidth();
			// Same centring, shifted by the left half's width, so the example gives an iconX of
			// 120.
			this.rightButton.iconX = (this.width >> 1) + ((this.width >> 1) - this.rightButton.width >> 1);
			this.rightButton.iconY = this.height + this.footerHeight - this.rightButton.height >> 1;
		}

	}

	public final void handleAction(Object args) {
		MenuItem command = (MenuItem) ((Object[]) args)[0];
		switch (command.id) {
		case 1:
			// 0 marks the left button and 1 the right; both then open the same name prompt.
			selection = 0;
			MainMenu.showErrorDialog("Nhập tên nhân vật:");
			break;
		case 2:
			selection = 1;
			MainMenu.showErrorDialog("Nhập tên nhân vật:");
			break;
		case 3:
			MainMenu.confirmExit();
		}

	}

	static {
		Static.regClass(8);
		cinitclone();
	}

	public static void cinitclone() {
		// Restores the no-image value -1 for both sides.
		leftImageId = -1;
		rightImageId = -1;
	}

	public static void clears() {
		selection = 0;
		leftImageId = 0;
		rightImageId = 0;
	}
}

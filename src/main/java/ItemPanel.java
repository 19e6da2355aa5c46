import javax.microedition.lcdui.Image;

// Lớp panel item, kế thừa LayoutPanel
public final class ItemPanel extends LayoutPanel {

	/**
	 * Width of the icon column. Text starts right after it when there is a large image.
	 */
	private int iconWidth = 40; // Chiều rộng icon mặc định

	public Displayable2 source; // Nguồn item
	public EmoticonFont titleFont = Fonts.regular; // Font tiêu đề
	private EmoticonFont activeTitleFont = Fonts.regular;
	public EmoticonFont textFont = Fonts.bold; // Font text
	public EmoticonFont activeTextFont = Fonts.bold;
	public EmoticonFont detailFont = Fonts.regular; // Font chi tiết

	// Hàm khởi tạo
	public ItemPanel(Displayable2 item, int x, int y, int w, int h) {
		// The x, y and h arguments are ignored, so the panel is always 40 px high at the origin.
		super(0, 0, w, 40);
		this.source = item;
		this.borderWidth = 1;
	}

	// Phương thức vẽ nội dung
	public final void paintContent() {
		// Pressed takes priority over visible. With neither set, no gradient is drawn.
		if (pressed) {
			DrawUtils.drawCachedRect(Display2.graphics, Layout.focusTop, Layout.focusBottom, 0, 0, width - 1, height - 1, false);
		} else if (visible) {
			DrawUtils.drawCachedRect(Display2.graphics, Layout.normalTop, Layout.normalBottom, 0, 0, width - 1, height - 1, false);
		}

		Displayable2 item = this.source;
		Image icon = item.getLargeImage(); // Lấy hình icon lớn

		if (icon != null) {
			// Anchor 3 is HCENTER|VCENTER, centring the icon in the icon column.
			Display2.graphics.drawImage(icon, Layout.padding + (iconWidth >> 1), height >> 1, 3);
		}

		// Vẽ tiêu đề
		(visible ? activeTitleFont : titleFont).drawText(Display2.graphics, item.getLabel(), Layout.padding + (icon != null ? iconWidth : 0), padding, 20);
		String text = item.getSubtitle(); // Lấy phụ đề

		// Vẽ subtitle nếu không visible và có subtitle
		if (!visible && text != null) {
			// The clip is saved here so it can be restored after drawing the clipped subtitle.
			int clipX = Display2.graphics.getClipX();
			int clipY = Display2.graphics.getClipY();
			int clipWidth = Display2.graphics.getClipWidth();
			int clipHeight = Display2.graphics.getClipHeight();
			Display2.graphics.clipRect(Layout.padding + (icon != null ? iconWidth : 0), height >> 1, width - 20 - Layout.padding - iconWidth, height);
			textFont.drawText(Display2.graphics, text, Layout.padding + (icon != null ? iconWidth : 0), height >> 1, 20);
			Display2.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		}

		text = item.getKey(); // Lấy key
		if (text != null) {
			// Anchor 24 is TOP|RIGHT, so the key is drawn right-aligned at the top.
			detailFont.drawText(Display2.graphics, text, posX + width - Layout.padding, 1, 24);
		}

		Image smallImage = item.getSmallImage(); // Lấy hình icon nhỏ
		if (smallImage != null) {
			// Anchor 40 is BOTTOM|RIGHT, placing the small image in the bottom-right corner.
			Display2.graphics.drawImage(smallImage, posX + width - Layout.padding, height - Layout.padding, 40);
		}

		// Nếu visible hoặc pressed, vẽ phần của lớp cha
		if (visible || pressed) {
			super.paintContent();
		}

	}

	// Vẽ đường viền trên
	protected final void paintScrollBar() {
		if (borderWidth > 0) {
			Display2.graphics.setColor(5592405); // Màu viền
			// A one-pixel separator at y=1, not a full border.
			Display2.graphics.drawLine(0, 1, width - 1, 1); // Vẽ đường viền
		}
	}

	// Phương thức notifyListener
	public final void notifyListener() {
		super.notifyListener();

		String subtitle = this.source.getSubtitle(); // Lấy phụ đề

		// Adds a scrolling subtitle whose width leaves room for the icon column and the small
		// image.
		if (subtitle != null) {
			Marquee marquee = new Marquee(this.source.getSubtitle(), this.activeTextFont); // Tạo Marquee
			marquee.padding = 0;
			Image smallImage = this.source.getSmallImage(); // Lấy icon nhỏ
			marquee.setBounds(Layout.padding + (this.source.getLargeImage() != null ? 40 : 0), this.height >> 1, this.width - (Layout.padding << 1) - 40 - (smallImage == null ? 0 : smallImage.getWidth()), marquee.height);
			// Keeps the marquee showing even while the panel's own visibility changes.
			marquee.inheritsVisibility = false;
			this.addChild(marquee, false);
			marquee.measureScroll(1000L);
		}
	}

	// Phương thức onLayout
	public final void onLayout() {
		super.onLayout();
		// Drops any marquee added by notifyListener.
		this.clearChildren(); // Xóa children
	}
}

/*
 * Paints one list row for an ItemIcon source: a gradient background, the source's icon in a
 * 40-pixel column, its label, and, while not visible, the subtitle clipped to the lower half, plus
 * a key string at top right and a score icon at bottom right. While visible, notifyChange's
 * scrolling label shows the subtitle instead, since child components are painted only when the row
 * is visible or pressed. onLayout clears those children after the superclass layout.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Container panel with icon, primary text, secondary text and horizontal scrolling text.
 * 
 */
public final class ContactRow extends Container {
	/**
	 * Width of the icon column that text is shifted past when the source has an icon.
	 */
	private int iconWidth = 40;

public ItemIcon source;
/**
 * Primary font
 */
public BitmapFont primaryText;
	private BitmapFont secondaryText;
public BitmapFont valueText;
public BitmapFont subText;
/**
 * Hint text drawing font. Hint will be shown at right-top corner of ContactRow.
 */
public  BitmapFont badgeText;

	public ContactRow(ItemIcon source, int x, int y, int width, int height) {
		// The container starts at 0,0 with a fixed height of 40.
		super(0, 0, width, 40);
		primaryText = Fonts.primary;
		// The label uses this font while visible and primaryText otherwise, though both start as
		// the same font.
		secondaryText = Fonts.primary;
		valueText = Fonts.secondary;
		subText = Fonts.secondary;
		badgeText = Fonts.primary;
		this.source = source;
		borderWidth = 1;
	}
	
	/**
	 * {@inheritDoc Container#paintContent()}.
	 * Draws contents in following order:
	 * <ol>
	 * <li>Icon</li>
	 * <li>Primary text</li>
	 * <li>Secondary text</li>
	 * <li>Hint text</li>
	 * <li>Badge</li>
	 * <li>Container's children</li>
	 * </ol>
	 */
	public final void paintContent() {
		// Pressed takes precedence, so a pressed visible row gets the pressed gradient.
		if(pressed) {
			GraphicsUtil.drawGradientBox(Display2.graphics, Layout.pressedTop, Layout.pressedBottom,
					0, 0, width-1, height-1, false);
		} else if(visible) {
			GraphicsUtil.drawGradientBox(Display2.graphics, Layout.selectedTop, Layout.selectedBottom,
					0, 0, width-1, height-1, false);
		}

		Image image;
		if ((image = source.getIcon()) != null) {
			// The icon is centred in its column, for example x = padding + 20 with the 40-pixel
			// column.
			Display2.graphics.drawImage(image, Layout.padding + (iconWidth >> 1),
					this.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
		}
		(visible ? secondaryText : primaryText).drawString(
				Display2.graphics,
				source.getLabel(),
				Layout.padding + (image != null ? iconWidth : 0),
				padding, 20);
		String str = source.getSubtitle();
		if (!visible && str != null) {
			// The current clip is saved so it can be restored after drawing the clipped subtitle.
			int rX = Display2.graphics.getClipX();
			int rY = Display2.graphics.getClipY();
			int rW = Display2.graphics.getClipWidth();
			int rH = Display2.graphics.getClipHeight();
			// clipRect intersects with the existing clip; with width 240 and padding 4 the text
			// area is 240 - 20 - 4 - 40 = 176 pixels wide.
			Display2.graphics.clipRect(
					Layout.padding + (image != null ? iconWidth : 0),
					height >> 1,
					width - 20 - Layout.padding - iconWidth,
					height);
			valueText.drawString(
					Display2.graphics, str,
					Layout.padding + (image != null ? iconWidth : 0),
					height >> 1, 20);
			Display2.graphics.setClip(rX, rY, rW, rH);
		}
		
		if ((str = source.getKey()) != null) {
			// Anchor 24 is TOP|RIGHT, so the key ends at the right edge minus padding.
			badgeText.drawString(Display2.graphics, str, posX + width - Layout.padding, 1, 24);
		}

		if((image = source.getScoreIcon()) != null)
			Display2.graphics.drawImage(image, posX + width - Layout.padding, height -
					Layout.padding, 40);

		if (visible || pressed)
			super.paintContent();
	}
	
	protected final void paintOverlay() {
		if(borderWidth > 0) {
			Display2.graphics.setColor(0x555555);
			Display2.graphics.drawLine(0, 1, width - 1, 1);
		}
	}

	/**
	 * Adds a scrolling label that shows the source's text, if there is any.
	 */
	public final void notifyChange() {
		super.notifyChange();
		String str;
		if((str = source.getSubtitle()) == null) return;
		ScrollLabel sl = new ScrollLabel(source.getSubtitle(), subText);
		sl.padding = 0;
		Image icn = source.getScoreIcon();
		// The label width leaves room for both paddings, the icon column and any score icon, for
		// example 240 - 8 - 40 = 192 with padding 4 and no score icon.
		sl.setBounds(
				Layout.padding + (source.getIcon() != null ? 40 : 0),
				height >> 1,
				width - (Layout.padding<<1) - 40 - (icn == null ? 0 : icn.getWidth()),
				sl.height);
		sl.passesVisibility = false;
		addChild(sl, false);
		// Scrolling starts after a 1000L delay.
		sl.startScroll(1000L);
	}
	
	public final void onLayout() {
		super.onLayout();
		super.clearChildren();
	}
}

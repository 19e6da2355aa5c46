/*
 * Shows a right-aligned, scrollable panel of players, each drawn as an icon with a name under it,
 * and turns the chosen one into a network request. Key presses change selectedIndex and call
 * clampScroll to set targetOffset; update eases scrollOffset toward it every frame and paint draws
 * the rows at scrollOffset. The select command opens a two-option popup whose choices come back to
 * invoke.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ContactListScreen extends Dialog implements Callback {
	/**
	 * Public so callers fill it directly; every element is cast to PlayerInfo2 when painting and
	 * invoking.
	 */
	public Vector items = new Vector();
	private FarmController host;
	private int listX;
	private int itemHeight;
	private Image panelImage;
	private int selectedIndex;
	private int scrollOffset;
	private int targetOffset;
	private BitmapFont font;
	/**
	 * Fraction carried between frames in sixteenths of a pixel; smoothScroll masks it back into
	 * 0..15 after each step.
	 */
	private int scrollVelocity;
	private int scrollDelta;
	
	public ContactListScreen(FarmController farmController) {
		this.host = farmController;
		this.font = Resources.bodyFont;
		// Row content is the icon plus one text line below it; paint and clampScroll space rows
		// itemHeight + 6 apart.
		this.itemHeight = Resources.defaultIcon.getHeight() + Resources.bodyFont.getHeight();
		this.panelImage = Resources.panelImage;
		this.listX = 3;
		drawFrame(Display2.displayWidth - this.panelImage.getWidth(), 0, this.panelImage.getWidth(), Display2.displayHeight - Layout.margin);
		this.selectCommand = new MenuItem(0, "Chọn", this);
	}
	
	public final void selectFirst() {
		this.selectedIndex = 0;
		if(this.selectedIndex > items.size() - 1)
			this.selectedIndex = 0;
		clampScroll();
	}
	
	public final void openSelected() {
		host.openItem(this.selectedIndex);
	}
	
	public final void update() {
		super.update();
		smoothScroll();
	}
	
	// Eases the scroll offset toward the target; the low 4 bits of scrollVelocity keep the fractional part.
	public final void smoothScroll() {
		if(this.scrollOffset != this.targetOffset){
			// Example: target 40 and offset 0 give delta 160, so the offset moves 10 and velocity
			// returns to 0; next frame the gap of 30 gives 120, a move of 7 and a kept remainder
			// of 8, so each frame covers about a quarter of the gap.
			scrollDelta = (this.targetOffset - this.scrollOffset) << 2;
			scrollVelocity += scrollDelta;
			scrollOffset+=(scrollVelocity >> 4);
			scrollVelocity &= 15;
		}
	}
	
	// Moves the target offset so that the selected row stays inside the visible area.
	private void clampScroll() {
		this.targetOffset = this.scrollOffset;
		// Top of the selected row's highlight box, whose -3 margin matches paint. Example:
		// itemHeight 20, viewHeight 100, offset 0 and row 4 give 101, whose bottom 127 exceeds
		// 100, so the target becomes -27.
		int index = this.scrollOffset + (this.selectedIndex * (this.itemHeight + 6)) - 3;
		int itemHeight1 = this.itemHeight + 6;
		if(index < 0) {
			this.targetOffset -= index;
			return;
		}
		if(index + itemHeight1 > this.viewHeight) {
			this.targetOffset -= ((index + itemHeight1) - this.viewHeight);
		}
	}
	
	public final void paint() {
		int translateX = Display2.screenGraphics.getTranslateX();
		int translateY = Display2.screenGraphics.getTranslateY();
		int clipX = Display2.screenGraphics.getClipX();
		int clipY = Display2.screenGraphics.getClipY();
		int clipWidth = Display2.screenGraphics.getClipWidth();
		int clipHeight = Display2.screenGraphics.getClipHeight();
		Display2.screenGraphics.translate(-Display2.screenGraphics.getTranslateX(), -Display2.screenGraphics.getTranslateY());
		Display2.screenGraphics.setClip(0, 0, Display2.displayWidth, Display2.displayHeight);
		Display2.screenGraphics.drawImage(this.panelImage, this.panelX, this.panelY, 0);
		Display2.screenGraphics.translate(this.panelX, 0);
		int count = this.items.size();
		for(int i = 0; i < count; ++i) {
			PlayerInfo2 item = (PlayerInfo2)this.items.elementAt(i);
			int iconId = item.score;
			int itemY = this.scrollOffset + ((this.itemHeight + 6) * i);
			// Rows wholly above the view are skipped; once a row starts below viewHeight every
			// later row does too, so the loop stops.
			if(itemY + this.itemHeight >= 0) {
				if(itemY > this.viewHeight) {
					break;
				}
				Image icon;
				if((icon = Assets.getIcon(iconId)) == null) {
					icon = Resources.defaultIcon;
				}
				Graphics graphics = Display2.screenGraphics;
				graphics.drawImage(icon, this.listX, itemY, 0);
				this.font.drawText(graphics, item.name, this.listX + 3, itemY + this.itemHeight - this.font.getHeight(), 0x14);
				if(i == this.selectedIndex) {
					graphics.setColor(0x808080);
					graphics.drawRect(this.listX - 3, itemY - 3, this.viewWidth + 5, this.itemHeight + 5);
				}
			}
		}
		// Translation is relative, so it is zeroed before the saved values are re-applied.
		Display2.screenGraphics.translate(-Display2.screenGraphics.getTranslateX(), -Display2.screenGraphics.getTranslateY());
		Display2.screenGraphics.translate(translateX, translateY);
		Display2.screenGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
	public final boolean handleKey(int type, int keyCode) {
		if(type == 0) {
			switch(keyCode) {
				// Code -2 steps forward and -1 back, wrapping at either end; on an empty list -1
				// leaves selectedIndex at -1.
				case -2:
					if(this.selectedIndex < this.items.size() - 1) {
						++this.selectedIndex;
					} else {
						this.selectedIndex = 0;
					}
					clampScroll();
					break;
				case -1:
					if(this.selectedIndex > 0) {
						--this.selectedIndex;
					} else {
						this.selectedIndex = this.items.size() - 1;
					}
					clampScroll();
					break;
				default:
					break;
			}
		} else {
			return false;
		}
		return true;
	}
	
	public final void invoke(Object dataObj) {
		Object[] data = (Object[])dataObj;
		MenuItem command = (MenuItem)data[0];
		switch(command.id) {
			case 0:
				MenuItem visitItem = new MenuItem(10, "Thăm nông trại", this);
				MenuItem newsItem = new MenuItem(11, "Xem t.tin", this);
				Vector options = new Vector();
				options.addElement(visitItem);
				options.addElement(newsItem);
				host.menu.showMenu(options, 2);
				break;
			case 10:
				if(this.items.isEmpty())
					break;
					
				FarmScreen.showSaveDialog(host.farmScreen);
				PlayerInfo2 selected = (PlayerInfo2)this.items.elementAt(this.selectedIndex);
				NetSender.getInstance();
				NetSender.sendCounter(selected.level);
				break;
			case 11:
				if(this.items.isEmpty())
					break;
				PlayerInfo2 newsPlayer = (PlayerInfo2)this.items.elementAt(this.selectedIndex);
				NetworkSender netSender2 = NetworkSender.getInstance();
				netSender2.sendValue(newsPlayer.level);
				this.host.refresh();
				break;
			default:
				break;
		}
	}
}

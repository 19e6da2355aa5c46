/*
 * A horizontal slider holding a value from 0 to maxValue, drawn from slices of Fonts.sliderTrack
 * with Fonts.sliderThumb on top. Keys, taps and drags change the value and notify listener2 with
 * {null, this}. They also drop the cached scaled fill images so that the next paint rebuilds them
 * for the new position.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class VolumeSlider extends Widget {
	public byte maxValue = 100;
	public int value = 0;
	
	private Image leftCap;
	private Image rightCap;
	private Image leftFill;
	private Image rightFill;
	private Image leftCache;
	private Image rightCache;
	
	public Callback listener2;
	private boolean showThumb = true;
	private int capWidth;
	
	public VolumeSlider(int x, int y, int width) {
		setBounds(x, y, width, Math.max(Fonts.sliderTrack.getHeight(),
				Fonts.sliderThumb.getHeight()));
		// The track image is cut into a 3-pixel left cap at x 0, 1-pixel fills at x 3 and 4, and a
		// 3-pixel right cap at x 5, so it must be at least 8 pixels wide.
		leftCap = Image.createImage(Fonts.sliderTrack, 0, 0, 3, Fonts.sliderTrack.getHeight(), 0);
		rightCap = Image.createImage(Fonts.sliderTrack, 5, 0, 3, Fonts.sliderTrack.getHeight(), 0);
		leftFill = Image.createImage(Fonts.sliderTrack, 3, 0, 1, Fonts.sliderTrack.getHeight(), 0);
		rightFill = Image.createImage(Fonts.sliderTrack, 4, 0, 1, Fonts.sliderTrack.getHeight(), 0);
		passesVisibility = true;
		capWidth = Fonts.sliderTrack.getWidth();
	}

	public final boolean handleKey(int type, int value) {
		// Key value -3 lowers the value by 2 and -4 raises it by 2, clamped to the range. At a
		// limit the method returns false and notifies no one.
		if(type == 0 && value == -3) {
			if(this.value == 0) return false;
			this.value -= 2;
			if(this.value < 0) this.value = 0;
			if(listener2 != null)
				listener2.perform(new Object[] {null, this});
			leftCache = null;
			rightCache = null;
			return true;
		}
		else
		if(type == 0 && value == -4) {
			if(this.value == maxValue) return false;
			this.value += 2;
			if(this.value > maxValue) this.value = maxValue;
			if(listener2 != null)
				listener2.perform(new Object[] {null, this});
			leftCache = null;
			rightCache = null;
			return true;
		}
		return false;
	}

	public final void paintContent() {
		int w = width - capWidth;
		// Example: width 108 with an 8-pixel-wide track image gives w = 100, so value 50 of 100
		// puts the thumb 50 pixels in, with the left fill scaled to 47 pixels.
		int ofs = value * w / maxValue;
		final int imgH = Fonts.sliderTrack.getHeight();
		if(ofs > 3) {
			Display2.graphics.drawImage(leftCap, capWidth >> 1, 0, Graphics.LEFT
					| Graphics.TOP);
			Display2.graphics.drawImage(leftCache!=null?leftCache:(leftCache=GraphicsUtil.scaleImage(
					leftFill, ofs - 3, Fonts.sliderTrack.getHeight()))
					, (capWidth >> 1)+3, 0, Graphics.LEFT|Graphics.TOP);
		}
		else {
			// Near the left end, a 3-pixel part of the right cap, drawn with transform 3 (rotated
			// 180 degrees), stands in for the left cap.
			Display2.graphics.drawRegion(rightCap, 0, 0, 3, imgH, 3, capWidth >> 1, 0, Graphics.LEFT | Graphics.TOP);
		}
		if(w - ofs > 3) {
			Display2.graphics.drawImage(rightCache!=null?rightCache:(rightCache=GraphicsUtil.scaleImage(
					rightFill, w - ofs - 3, Fonts.sliderTrack.getHeight()))
					, (capWidth >> 1)+ofs, 0, Graphics.LEFT|Graphics.TOP);
			Display2.graphics.drawImage(rightCap, (capWidth >> 1)+w - rightCap.getWidth(), 0,
					Graphics.LEFT | Graphics.TOP);
		}
		else {
			Display2.graphics.drawRegion(leftCap, 0, 0, 3, imgH, 3, w - 3, 0, Graphics.LEFT | Graphics.TOP);
		}
		if(showThumb && Fonts.sliderThumb != null)
			Display2.graphics.drawImage(Fonts.sliderThumb, (capWidth >> 1)+ofs, imgH>>1,
					Graphics.HCENTER | Graphics.VCENTER);
	}
	
	public final boolean onFocus(int absX, int absY) {
		super.onFocus(absX, absY);
		int w = width - capWidth;
		int real = absX-(getAbsoluteX() + (capWidth >> 1));
		// The pointer x is measured from the track start, half a cap width in, and scaled to the
		// value; 25 pixels into a 100-pixel track with maxValue 100 gives 25.
		value = real * maxValue / w;
		if(value < 0) value = 0;
		if(value > maxValue) value = maxValue;
		listener2.perform(new Object[] {null, this});
		leftCache = null;
		rightCache = null;
		return true;
	}

	public final boolean handlePointerDragged(int x, int y) {
		((GameScreen2) Display2.getCurrentScreen()).dragTarget = this;
		dragging = true;
		return onFocus(x, y);
	}
}

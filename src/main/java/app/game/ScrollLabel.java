/*
 * Displays a single line of text with an optional icon and sizes itself from its fonts and icon.
 * Text wider than its space scrolls sideways like a marquee. setText and setFonts recompute the
 * size through updateThumb, and paintContent draws the icon and then the text, clipped so the two
 * don't overlap. notifyChange calls startScroll, which measures the overflow into sl and schedules
 * a FlagResetTask. While notScrolling is set and the widget rests at its target position, update
 * shifts xpos left by 2 on each call. Once the text has moved past -sl, update calls
 * scheduleReset, which clears the flag and schedules a ScrollTickTask. While the widget is visible
 * it paints with selectedFont, and otherwise with plainFont.
 */
package app.game;

import java.util.Timer;

import javax.microedition.lcdui.Image;

public class ScrollLabel extends app.game.Widget {
  public String str;
  
  public Image  icon;
  
  public StoredRect iconRect;
  
  /**
   * A MIDP Graphics anchor; 20 is TOP|LEFT, and the code also checks 24 (TOP|RIGHT), 17
   * (TOP|HCENTER) and 1 (HCENTER).
   */
  public int textAlign = 20;
  
  /**
   * With 8 the icon is drawn at the left and the text is clipped to its right; with 4 the icon
   * sits at the right edge.
   */
  public int scrollDir = 8;
  
  /**
   * Pixel gap between the icon and the text.
   */
  private int spad = 2;
  
  /**
   * Horizontal text offset; it goes negative as the text scrolls.
   */
  private int xpos = 0;
  
  /**
   * Overflow in pixels, meaning how far the text must move before a scroll pass ends.
   */
  private int sl = 0;
  
  private boolean notScrolling = false;
  
  private boolean autoScroll = true;
  
  public BitmapFont plainFont;
  
  public BitmapFont selectedFont;
  
  private boolean spareFlag = false;
  
  public byte bgStyle = 0;
  
  public ScrollLabel(String s) { this(s, Fonts.defaultFont); }
  
  public ScrollLabel(String s, BitmapFont f) { this(s, null, f, f); }
  
  public ScrollLabel(String s, Image im, BitmapFont f, BitmapFont sf) {
    this.plainFont = f;
    // When sf is null the plain font stands in, so both fonts are always usable for measuring.
    this.selectedFont = (sf == null) ? f : sf;
    this.icon = im;
    if (this.icon != null)
      this.iconRect = new StoredRect(0, 0, this.icon.getWidth(), this.icon.getHeight()); 
    this.padding = Layout.defaultPadding;
    setText(s);
    this.passesVisibility = false;
  }
  
  private void updateThumb() {
    // The height is the taller font plus 2*(padding+border); for fonts of 12 and 14 with padding 2
    // and border 1 that gives 14+6=20.
    this.contentSize.second = Math.max(this.plainFont.getHeight(), this.selectedFont.getHeight()) + 2 * (this.padding + this.borderWidth);
    if (this.str != null) {
      int pad = 2 * (this.padding + this.borderWidth);
      int textWidth = Math.max(this.plainFont.stringWidth(this.str), this.selectedFont.stringWidth(this.str)) + pad;
      this.contentSize.first = textWidth;
    } 
    if (this.icon != null) {
      this.contentSize.first += this.icon.getWidth() + 2 * (this.padding + this.borderWidth);
      this.contentSize.second = Math.max(this.icon.getHeight(), this.contentSize.second);
    } 
    this.height = this.contentSize.second;
    this.width = this.contentSize.first;
  }
  
  public final void setText(String s) {
    this.str = s;
    updateThumb();
  }
  
  public final void setFonts(BitmapFont f, BitmapFont sf) {
    this.plainFont = f;
    this.selectedFont = (sf == null) ? f : sf;
    updateThumb();
  }
  
  public final void setImage(Image im) { setImageRegion(im, new StoredRect(0, 0, im.getWidth(), im.getHeight())); }
  
  /**
   * Replaces contentSize with the region size but does not call updateThumb, so width and height
   * keep their old values until the next setText or setFonts.
   */
  public final void setImageRegion(Image im, StoredRect r) {
    this.icon = im;
    this.contentSize = new IntPair(r.size.first, r.size.second);
    this.iconRect = r;
  }
  
  public void paintContent() {
    if (this.icon != null || (this.str != null && this.str.length() != 0)) {
      // Saves the clip so that the clipRect used to keep text off the icon can be undone
      // afterwards.
      int clipX = Display2.graphics.getClipX();
      int clipY = Display2.graphics.getClipY();
      int clipWidth = Display2.graphics.getClipWidth();
      int clipHeight = Display2.graphics.getClipHeight();
      if (this.icon != null) {
        // With an icon and no text, the icon is centred using anchor 3 (HCENTER|VCENTER), and the
        // method returns before any clipping is changed.
        if (this.str == null || "".equals(this.str)) {
          Display2.graphics.drawRegion(this.icon, this.iconRect.left, this.iconRect.top, this.iconRect.size.first, this.iconRect.size.second, 0, (this.width >> 1) - this.padding - this.borderWidth, (this.height >> 1) - this.padding - this.borderWidth, 3);
          return;
        } 
        Display2.graphics.drawRegion(this.icon, this.iconRect.left, this.iconRect.top, this.iconRect.size.first, this.iconRect.size.second, 0, (this.scrollDir == 4) ? (this.width - (this.padding + this.borderWidth << 1)) : 1, 0, (this.scrollDir == 8) ? 20 : 24);
        // keep the text out of the icon's area
        if (this.scrollDir == 8) {
          Display2.graphics.clipRect(this.iconRect.size.first, 0, this.width - this.iconRect.size.first - (this.padding << 1) - spad, this.height);
        } else if (this.scrollDir == 4) {
          Display2.graphics.clipRect(0, 0, this.width - this.iconRect.size.first - (this.padding << 1) - spad, this.height);
        } 
      } 
      // Right-aligned text is anchored at width minus twice the padding, shifted left past the
      // icon when the icon is on the right. Centred text uses half the width, and otherwise the
      // text starts at xpos, after the icon and spad when the icon is on the left.
      if (this.textAlign == 24) {
        if (this.icon != null) {
          (this.visible ? this.selectedFont : this.plainFont).drawString(Display2.graphics, this.str, (this.scrollDir == 8) ? (this.width - (this.padding << 1)) : (this.width - (this.padding << 1) - this.iconRect.size.first + spad), 0, this.textAlign);
        } else {
          (this.visible ? this.selectedFont : this.plainFont).drawString(Display2.graphics, this.str, this.width - (this.padding << 1), 0, this.textAlign);
        } 
      } else {
        (this.visible ? this.selectedFont : this.plainFont).drawString(Display2.graphics, this.str, (this.textAlign == 17) ? ((this.width >> 1) - this.padding) : (
            (this.scrollDir == 8) ? (this.xpos + ((this.icon == null) ? 0 : (this.iconRect.size.first + spad))) : this.xpos), 0, this.textAlign);
      } 
      Display2.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
      return;
    } 
    (this.visible ? this.selectedFont : this.plainFont).drawString(Display2.graphics, "", (this.textAlign == 17) ? ((this.width >> 1) - this.padding) : this.xpos, 0, this.textAlign);
  }
  
  public void paintBackground() {
    if (this.bgStyle == 1) {
      // Only bgStyle 1 draws a background, as a solid fill of the whole widget.
      Display2.graphics.setColor(802440);
      Display2.graphics.fillRect(0, 0, this.width, this.height);
    } 
  }
  
  /**
   * For example, with width 100, padding 2, a 16px icon, spad 2 and 130px of text, the visible
   * width is 100-4-18=78 and sl=52. The timer starts only when the text overflows and the widget
   * has a width. When bgStyle is not 0, the full text width is used as sl.
   */
  public final void startScroll(long _delay) {
    int i = this.selectedFont.stringWidth(this.str);
    if (this.bgStyle == 0) {
      // width left for the text once padding and icon are taken off
      int visibleWidth = this.width - (this.padding << 1);
      // Centred text (anchor 1) does not subtract the icon's width.
      if (this.icon != null && this.textAlign != 1)
        visibleWidth -= this.icon.getWidth() + spad; 
      this.sl = i - visibleWidth;
    } else {
      this.sl = i;
    } 
    if (this.sl > 0 && this.width > 0)
      (new Timer()).schedule(new FlagResetTask(this), 1000L); 
  }
  
  /**
   * Clears the flag so update stops moving the text, then schedules a ScrollTickTask after _delay
   * milliseconds.
   */
  private void scheduleReset(int _delay) {
    this.notScrolling = false;
    (new Timer()).schedule(new ScrollTickTask(this), _delay);
  }
  
  public void update() {
    super.update();
    // Text moves only while the widget is not animating toward its target. With sl=52, after 27
    // calls xpos is -54 < -52, so scheduleReset runs, and because it clears the flag this happens
    // once per pass.
    if (this.notScrolling && this.posY == this.targetY && this.posX == this.targetX) {
      this.xpos -= 2;
      if (this.xpos < -this.sl)
        scheduleReset(1000); 
    } 
    // GameScreen2.lastLabel is cleared once this label has moved fully above the top edge.
    if (this.posY <= -this.height)
      GameScreen2.lastLabel = null; 
  }
  
  public void notifyChange() {
    super.notifyChange();
    // autoScroll is never set to false in this class, so every change re-measures the text and may
    // start a scroll.
    if (this.autoScroll)
      startScroll(1000L); 
  }
  
  public void onLayout() {
    super.onLayout();
    // Stops any movement and schedules a ScrollTickTask with no delay after layout.
    scheduleReset(0);
  }
}

/**
 * Marquee item that first paints as usual, then draws a one-pixel line across the item at
 * Layout.topMargin minus scrollY, in two halves with their colour arguments swapped.
 */
public final class BarItem extends Marquee {

   BarItem(CharacterSelectScreen screen, String text) {
      super(text);
   }

   public final void paintContent() {
      super.paintContent();
      DrawUtils.drawCachedRect(Display2.graphics, 4945818, -1, this.padding, -this.scrollY + Layout.topMargin, (this.width >> 1) - this.padding, 1, true);
      DrawUtils.drawCachedRect(Display2.graphics, -1, 4945818, (this.width >> 1) - this.padding, -this.scrollY + Layout.topMargin, (this.width >> 1) - this.padding, 1, true);
   }
}

/**
 * Tab-style menu item that uses the small font, with align set to 17. When toggled or visible,
 * paintBackground draws a raised tab: a blue fill while visible or a pale blue fill when only
 * toggled, a dark outline with clipped top corners, and a white inner highlight. Otherwise it
 * draws a flatter tab that starts two pixels lower, with a near-white fill, a grey top and left
 * edge and a dark right edge, so an inactive tab sits below the active one.
 */
public final class TabFrame extends MenuItem {

   public TabFrame(String text) {
      super(text);
      this.font = Fonts.smallFont;
      this.align = 17;
   }

   public final void paintBackground() {
      if(this.toggled || this.visible) {
         if(this.visible) {
            Display2.graphics.setColor(0x1967c9);
         } else {
            Display2.graphics.setColor(0xdcecff);
         }

         Display2.graphics.fillRect(2, 2, this.width - 4, this.height - 2);
         Display2.graphics.setColor(0x323232);
         Display2.graphics.fillRect(2, 0, this.width - 4, 1);
         Display2.graphics.fillRect(0, 2, 1, this.height - 1);
         Display2.graphics.fillRect(this.width - 1, 2, 1, this.height - 1);
         Display2.graphics.fillRect(1, 1, 1, 1);
         Display2.graphics.fillRect(this.width - 2, 1, 1, 1);
         Display2.graphics.setColor(0xffffff);
         Display2.graphics.fillRect(2, 1, this.width - 4, 1);
         Display2.graphics.fillRect(1, 2, 1, this.height - 1);
         Display2.graphics.fillRect(this.width - 2, 2, 1, this.height - 1);
         Display2.graphics.fillRect(2, 2, 1, 1);
         Display2.graphics.fillRect(this.width - 3, 2, 1, 1);
      } else {
         Display2.graphics.setColor(0xfafafa);
         Display2.graphics.fillRect(1, 3, this.width - 2, this.height - 2);
         Display2.graphics.setColor(0x636c67);
         Display2.graphics.fillRect(1, 2, this.width - 2, 1);
         Display2.graphics.fillRect(0, 3, 1, this.height - 2);
         Display2.graphics.fillRect(1, 3, 1, 1);
         Display2.graphics.fillRect(this.width - 2, 3, 1, 1);
         Display2.graphics.setColor(0x323232);
         Display2.graphics.fillRect(this.width - 1, 3, 1, this.height - 2);
      }

   }
}

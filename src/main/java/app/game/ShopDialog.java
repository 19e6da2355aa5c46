/*
 * Scrolling dialog container whose cancel command closes the current GameScreen2, while its select
 * and blank left commands carry no callback. It paints a filled rounded background under three
 * nested rounded outlines and swallows key codes -3 and -4.
 */
package app.game;

public final class ShopDialog extends Container implements Callback {
   Owner owner;
   public BitmapFont font;
   public BitmapFont labelFont;

   public ShopDialog() {
      this.font = Fonts.regular;
      this.labelFont = Fonts.regular;
      // Only the cancel command is routed to this object's invoke.
      this.rightHandler = new MenuItem(0, Strings.get("cancel"), this);
      this.fireHandler = new MenuItem(2, Strings.get("select"), (Callback)null);
      this.leftHandler = new MenuItem(1, "", (Callback)null);
      this.cyclic = true;
      this.verticalScroll = true;
      this.padding = Layout.defaultPadding;
      this.borderWidth = 3;
   }

   /**
    * Three outlines, each inset one pixel further with a smaller corner radius.
    */
   protected final void paintOverlay() {
      super.paintOverlay();
      Display2.graphics.setColor(2178663);
      Display2.graphics.drawRoundRect(0, 0, this.width - 1, this.height - 1, 6, 6);
      Display2.graphics.setColor(5929900);
      Display2.graphics.drawRoundRect(1, 1, this.width - 3, this.height - 3, 4, 4);
      Display2.graphics.setColor(1382431);
      Display2.graphics.drawRoundRect(2, 2, this.width - 5, this.height - 5, 3, 3);
   }

   public final void paintBackground() {
      Display2.graphics.setColor(Layout.fillColor);
      Display2.graphics.fillRoundRect(0, 0, this.width - 1, this.height - 1, 6, 6);
   }

   /**
    * Assumes the current screen is a GameScreen2; anything else fails the cast.
    */
   public static void backToMenu() {
      ((GameScreen2)Display2.getCurrentScreen()).close();
   }

   public final boolean handleKey(int action, int keyCode) {
      return keyCode != -3 && keyCode != -4 ? super.handleKey(action, keyCode) : true;
   }

   public final void invoke(Object args) {
      MenuItem command;
      switch((command = (MenuItem)((Object[])args)[0]).id) {
      case 0:
         // Only id 0 has an effect.
         backToMenu();
      default:
      }
   }
}

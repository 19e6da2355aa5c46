/**
 * Button inside a ClothingShop that reports its index to the shop through
 * ClothingShop.setSelectedIndex when its listener is notified. paintContent draws the optional
 * image at the origin. When toggled, it also draws the shop's background image at the right edge
 * (anchor 24, TOP|RIGHT). paintBackground fills an orange box, darker while visible is set, inside
 * a white inner and a darker outer rounded border.
 */
public final class RoundButton extends MenuItem {

   private final ClothingShop shop;
   public int index;
   public int imageId;

   private RoundButton(ClothingShop shop, byte unused) {
      this.shop = shop;
   }

   public final void notifyListener() {
      ClothingShop.setSelectedIndex(this.shop, this.index);
   }

   public final void paintContent() {
      if(this.image != null) {
         Display2.graphics.drawImage(this.image, 0, 0, 0);
      }

      if(this.toggled) {
         Display2.graphics.drawImage(ClothingShop.getBackgroundImage(this.shop), this.width, 0, 24);
      }

   }

   public final void paintBackground() {
      if(this.visible) {
         Display2.graphics.setColor(0xd98b35);
      } else {
         Display2.graphics.setColor(0xffb058);
      }

      Display2.graphics.fillRect(2, 2, this.width - 5, this.height - 5);
      Display2.graphics.setColor(0xffffff);
      Display2.graphics.drawRoundRect(1, 1, this.width - 3, this.height - 3, 4, 4);
      Display2.graphics.setColor(0xd98b35);
      Display2.graphics.drawRoundRect(0, 0, this.width - 1, this.height - 1, 6, 6);
   }

   RoundButton(ClothingShop shop) {
      this(shop, (byte)0);
   }
}

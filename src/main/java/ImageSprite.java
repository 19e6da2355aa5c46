
/**
 * Draws one image, looked up by imageId, centred horizontally on x. The first update call only
 * builds bounds from the image size. Later calls go to Sprite2.update, which needs bounds to be
 * set. onPairB draws the inherited bobbing marker before the image.
 */
public final class ImageSprite extends Sprite2 {

   public int imageId;
   public String imageName;

   public final void onArray(int[] out) {
      out[2] = Resources.getImage(this.imageId).getWidth();
      out[3] = Resources.getImage(this.imageId).getHeight();
      // out holds left, top, width and height. For a 20x30 image at (100,200) that gives 90, 170,
      // 20, 30, a box that ends at y.
      out[0] = this.x - (out[2] >> 1);
      out[1] = this.y - out[3];
   }

   public final void onPairA(int offsetX, int offsetY) {
      Display2.graphics.drawImage(Resources.getImage(this.imageId), this.x - offsetX - (Resources.getImage(this.imageId).getWidth() >> 1), this.y - offsetY, 0);
   }

   public final void onPairB(int offsetX, int offsetY) {
      super.onPairB(offsetX, offsetY);
      this.onPairA(offsetX, offsetY);
   }

   public final void update(long now) {
      if(this.bounds == null) {
         int width = Resources.getImage(this.imageId).getWidth();
         this.bounds = new Rect(-width >> 1, 0, width, Resources.getImage(this.imageId).getHeight());
         Rect first;
         Rect second;
         // A 1x1 image puts bounds back to null, so the next update measures the image again
         // instead of calling super.update.
         if((first = this.bounds).size.x == 1 && (second = this.bounds).size.y == 1) {
            this.bounds = null;
         }
      } else {
         super.update(now);
      }
   }
}

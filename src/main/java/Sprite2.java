
/**
 * Base for positioned map objects. Subclasses supply bounds relative to x and y. update turns
 * bounds into absolute screenBounds and moves a marker offset up and down over time. onPairB draws
 * that marker above the position, shifted by the given view offset.
 */
public class Sprite2 implements ValueListener {

   public String label;
   public int x;
   public Rect screenBounds = new Rect(0, 0, 0, 0);
   public int y;
   public Rect bounds;
   public boolean visible = false;
   public MenuItem2 target;
   public boolean paused = false;
   private int bobOffset = 3;
   private long lastBobTime;
   private int bobDirection = 1;

   public Sprite2() {
      this.lastBobTime = System.currentTimeMillis();
   }

   public void onPairA(int offsetX, int offsetY) {
   }

   public void update(long now) {
      // bounds must be non-null here; screenBounds is bounds shifted by x and y.
      this.screenBounds.left = this.bounds.left + this.x;
      this.screenBounds.top = this.bounds.top + this.y;
      this.screenBounds.size.x = this.bounds.size.x;
      this.screenBounds.size.y = this.bounds.size.y;
      if(now - this.lastBobTime > 50L) {
         this.lastBobTime = now;
         this.bobOffset += this.bobDirection;
         // The offset turns at both ends. Starting at 3 it goes 4, 5, 6, 7, turns, then goes back
         // down to 2 and turns again, so it stays within 2 to 7.
         if(this.bobOffset < 3 || this.bobOffset > 6) {
            this.bobDirection = -this.bobDirection;
         }
      }

   }

   public void onPairB(int offsetX, int offsetY) {
      // Anchor 17 is HCENTER plus TOP, so the marker is centred on x and its bottom sits bobOffset
      // pixels above y.
      Display2.graphics.drawImage(Resources.markerImage, this.x - offsetX, -offsetY + this.y - Resources.markerImage.getHeight() - this.bobOffset, 17);
   }

   public void onArray(int[] out) {
      // The out array gets left, top, width and height, in that order.
      out[0] = this.screenBounds.left;
      out[1] = this.screenBounds.top;
      out[2] = this.screenBounds.size.x;
      out[3] = this.screenBounds.size.y;
   }
}

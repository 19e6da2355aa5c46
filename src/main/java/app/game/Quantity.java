/*
 * Plain holder of a value, count, selection flag, limit and label; the count's text is built on
 * first request and reused afterwards.
 */
package app.game;

public final class Quantity {
   public int value;
   public int count;
   public boolean selected;
   public int maxCount;
   public String label;
   private String countText;

   public final String getCountText() {
      if (this.countText == null) {
         this.countText = String.valueOf(this.count);
      }

      return this.countText;
   }
}

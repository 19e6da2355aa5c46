/*
 * Plain mutable record of an item's kind, count, label and on-screen rectangle.
 */
package app.game;

public final class Item2 {
   public byte kind;
   public int count;
   public String label;
   public int left;
   public int top;
   public int width;
   public int height;
}

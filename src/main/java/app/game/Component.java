/*
 * Base visual element holding origin, size, scroll offset and a visibility flag. render paints
 * only while visible, draw paints regardless, and tick and paint are empty hooks that subclasses
 * can override.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public class Component {
   public int originX;
   public int originY;
   public int width;
   public int height;
   public int offsetX = 0;
   public int offsetY = 0;
   private boolean dirty = false;
   public boolean visible = true;

   public void tick(long time) {
   }

   public final void render(Graphics graphics) {
      if (this.visible) {
         this.paint(graphics);
      }
   }

   public void paint(Graphics graphics) {
   }

   public void draw(Graphics graphics) {
      this.paint(graphics);
   }
}

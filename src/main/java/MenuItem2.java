/*
 * Holds a menu entry's id, label, optional icon and callback; fire forwards its argument to the
 * callback when one is set.
 */
import javax.microedition.lcdui.Image;

public class MenuItem2 {
   public int id;
   public String label;
   public Image icon;
   public Callback callback;

   public MenuItem2(String text, Callback callback) {
      this(-1, text, callback);
   }

   public MenuItem2(int id, String text, Callback callback) {
      // The icon is null on this path, and the two-argument form leaves id at -1.
      this(-1, text, (Image)null, callback);
      this.id = id;
   }

   public MenuItem2(int id, String text, Image icon, Callback callback) {
      this.id = id;
      this.label = text;
      this.icon = icon;
      this.callback = callback;
   }

   public final void fire(Object arg) {
      if (this.callback != null) {
         this.callback.invoke(arg);
      }

   }
}

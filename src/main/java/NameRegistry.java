/*
 * Maps int ids to names through a static Vector of entries.
 */
import java.util.Vector;

public final class NameRegistry {
   public String name;
   public int id;
   public static Vector entries;

   public static String nameOf(int id) {
      int index = entries.size();
      // Searches from the newest entry, so a duplicate id resolves to the last one added. An
      // unknown id returns its decimal form, for example 17 gives "17".
      while(--index >= 0) {
         if (((NameRegistry)entries.elementAt(index)).id == id) {
            return ((NameRegistry)entries.elementAt(index)).name;
         }
      }

      return String.valueOf(id);
   }

   public static void cinitclone() {
      entries = new Vector();
   }

   public static void clears() {
      entries = null;
   }

   static {
      Static.regClass(44);
      cinitclone();
   }
}

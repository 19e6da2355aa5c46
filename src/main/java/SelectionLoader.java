/*
 * Callback that takes a result Vector, installs it as the friend list screen's items, and gives
 * every item a fresh flag set to false, so earlier selections are dropped.
 */
import java.util.Vector;

public final class SelectionLoader implements Callback {
   private final FriendListScreen target;
   SelectionLoader(FriendListScreen target) {
      this.target = target;
   }

   public final void invoke(Object result) {
      Vector items = (Vector)result;
      this.target.items = items;
      this.target.selected = new boolean[this.target.items.size()];

      for(int index = 0; index < this.target.items.size(); ++index) {
         this.target.selected[index] = false;
      }
   }
}

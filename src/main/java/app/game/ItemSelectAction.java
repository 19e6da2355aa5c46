/*
 * Hands the item at the screen's current selectedIndex, which ItemGridMenu moves, to
 * onItemSelected when the callback fires.
 */
package app.game;

import java.util.Vector;

public final class ItemSelectAction implements Callback {
   private final Vector items;
   private final BoardListScreen menu;

   ItemSelectAction(BoardListScreen menu, Vector items) {
      this.menu = menu;
      this.items = items;
   }

   public final void onSelect(Object source) {
      this.menu.onItemSelected((Quantity)this.items.elementAt(this.menu.selectedIndex));
   }
}

/*
 * Callback that delivers one item to one player: it refreshes the app, closes the bubble, then
 * sends the item's imageIndex with a one-element array holding the recipient's level.
 */
package app.game;

public final class GiftAction implements Callback {
   private final ImageSprite item;
   private final PlayerInfo2 recipient;
   private final InventoryMenu menu;

   GiftAction(InventoryMenu menu, ImageSprite item, PlayerInfo2 recipient) {
      this.menu = menu;
      this.item = item;
      this.recipient = recipient;
   }

   public final void invoke(Object args) {
      this.menu.app.refresh();
      NetworkSender.closeBubble();
      NetworkSender.sendArray(this.item.imageIndex, new int[]{this.recipient.level});
   }
}

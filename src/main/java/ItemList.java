import java.util.Vector;

public final class ItemList {

   /**
    * count starts at 4 with no items, and addItem raises both, so count is 4 above items.size()
    * until clear().
    */
   public byte capacity = 16;
   public byte count = 4;
   public boolean dirty;
   public boolean isOwn;
   public Vector items = new Vector(this.capacity);
   public boolean[] flags;


   public ItemList() {
      this.resetFlags();
   }

   public final void resetFlags() {
      this.flags = new boolean[100];

      for(int i = 0; i < 100; ++i) {
         this.flags[i] = false;
      }

   }

   /**
    * Returns null past the end; a negative idx throws from elementAt.
    */
   public final PlayerStats getItem(int idx) {
      return this.items.size() > idx?(PlayerStats)this.items.elementAt(idx):null;
   }

   // empties the farm before it is filled again; the plots go before their records, as the game loop
   // (FarmScreen.update) reads a plot's record once count and its flag say it is there
   public final void clear() {
      this.count = 0;
      this.resetFlags();
      this.items.removeAllElements();
   }

   public final void addItem(PlayerStats item) {
      ++this.count;
      this.items.addElement(item);
   }
}

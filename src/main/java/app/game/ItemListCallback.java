/*
 * Callback that stores a received Vector on the owning GiftScreen and allocates a matching
 * selection array, with every entry cleared to false.
 */
package app.game;

import java.util.Vector;

public final class ItemListCallback implements Callback {
    private final GiftScreen owner;

    ItemListCallback(GiftScreen owner) {
        this.owner = owner;
    }

    public final void onCommand(Object result) {
        Vector items = (Vector) result;
        owner.items = items;
        owner.selected = new boolean[this.owner.items.size()];

        for (int index = 0; index < this.owner.items.size(); ++index) {
            this.owner.selected[index] = false;
        }
    }
}

/*
 * Container that tracks at most one toggled Item4 child by index, with -1 meaning none. select
 * finds the given element among children and clears the previous selection. It then toggles the
 * new element, makes it focused and notifies listener3 with the list. Passing null only clears the
 * selection.
 */
package app.game;

public final class SelectableList
        extends Container {

    public SelectableList(int i, int j, int k, int l) {
        super(0, 0, k, l);
        selectedIndex = -1;
    }

    private void updateThumb() {
        // The bounds check allows the stored index to outlive removed children; the index is reset
        // to -1 either way.
        if (selectedIndex != -1) {
            if (selectedIndex < getChildCount()) {
                ((Item4) getChild(selectedIndex)).toggled = false;
                ((Item4) getChild(selectedIndex)).highlighted = false;
            }
            selectedIndex = -1;
        }
    }

    public final void select(Item4 uielement) {
        if (uielement != null) {
            int i = children.length;
            // Scans children from the last index down; an element that is not a child leaves the
            // selection unchanged.
            do {
                if (--i < 0) {
                    break;
                }
                if (uielement == children[i]) {
                    int j = i;
                    // Selecting the element already selected changes nothing and does not notify
                    // the listener again.
                    if (selectedIndex != j) {
                        updateThumb();
                        ((Item4) getChild(j)).toggled = true;
                        selectedIndex = j;
                        focused = (Item4) getChild(j);
                        if (listener3 != null) {
                            listener3.invoke(this);
                        }
                    }
                    break;
                }
            } while (true);
        } else {
            updateThumb();
        }
    }

    public int selectedIndex;
    public Callback listener3;
}

/**
 * Layout panel whose children are menu items, with at most one toggled as selected. The selection
 * is tracked by selectedIndex, which is -1 when none is selected. select toggles the chosen child
 * and passes the list itself to selectionListener.
 */
public final class SelectableList extends LayoutPanel {
    public int selectedIndex = -1;
    public Callback selectionListener;

    /**
     * The two position arguments are ignored; the panel always starts at 0,0 with the given size.
     */
    public SelectableList(int i, int i1, int i2, int i3) {
        super(0, 0, i2, i3);
    }

    private void clearSelection() {
        if (selectedIndex != -1) {
            // The flags are reset only while the index is within the child count, but the index is
            // cleared in either case.
            if (selectedIndex < getChildCount()) {
                ((MenuItem) getChild(selectedIndex)).toggled = false;
                ((MenuItem) getChild(selectedIndex)).pressed = false;
            }
            selectedIndex = -1;
        }
    }

    public final void select(MenuItem item) {
        if (item != null) {
            // find the child's index, searching from the end
            int i = children.length;
            while (--i >= 0) {
                if (item != children[i]) {
                    continue;
                }
                // Re-selecting the current item changes nothing and sends no notification. An item
                // that is not a child also leaves the selection unchanged.
                if (this.selectedIndex != i) {
                    this.clearSelection();
                    ((MenuItem) this.getChild(i)).toggled = true;
                    this.selectedIndex = i;
                    this.selectedChild = (MenuItem) this.getChild(i);
                    if (this.selectionListener != null) {
                        this.selectionListener.invoke(this);
                    }
                }
                break;
            }
        } else {
            // A null item clears the selection without notifying the listener.
            clearSelection();
        }
    }
}

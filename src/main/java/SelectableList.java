public final class SelectableList extends LayoutPanel {
    public int selectedIndex = -1;
    public Callback selectionListener;

    public SelectableList(int i, int i1, int i2, int i3) {
        super(0, 0, i2, i3);
    }

    private void clearSelection() {
        if (selectedIndex != -1) {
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
                SelectableList selectablelist = this;
                if (selectablelist.selectedIndex != i) {
                    selectablelist.clearSelection();
                    ((MenuItem) selectablelist.getChild(i)).toggled = true;
                    selectablelist.selectedIndex = i;
                    selectablelist.selectedChild = (MenuItem) selectablelist.getChild(i);
                    if (selectablelist.selectionListener != null) {
                        selectablelist.selectionListener.invoke(selectablelist);
                    }
                }
                break;
            }
        } else {
            clearSelection();
        }
    }
}

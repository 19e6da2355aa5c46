/*
 * Callback that disables and hides every child of the content pane, then re-enables only the child
 * at the list's selected index and forwards a command to the screen's handler.
 */
package app.game;

public final class SelectionRefreshCallback implements Callback {
    private final ItemListPanel screen;

    SelectionRefreshCallback(ItemListPanel screen) {
        this.screen = screen;
    }

    public final void onCommand(Object result) {
        Container pane = screen.contentPane;
        int index = pane.getChildCount();

        while (--index >= 0) {
            Widget child;
            (child = pane.getChild(index)).enabled = false;
            child.visible = false;
        }

        pane.focused = null;
        Widget selected;
        if ((selected = screen.contentPane.getChild(screen.itemList.selectedIndex)) != null) {
            selected.enabled = true;
            // The re-enabled child stays hidden; it takes focus only if passesVisibility is set,
            // and otherwise focus stays null.
            if (selected.passesVisibility) {
                screen.contentPane.focused = selected;
            } else {
                screen.contentPane.focused = null;
            }
        }

        // The forwarded array holds a MenuItem with id -1 and this callback, and is sent only when
        // a handler is set.
        if (this.screen.handler != null) {
            this.screen.handler.onCommand(
                    new Object[] { new MenuItem(-1, null, this.screen.handler), this });
        }
    }
}

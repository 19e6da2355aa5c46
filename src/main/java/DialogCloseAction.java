// Closes the farm friend side panel and returns the farm to its toolbar.
public final class DialogCloseAction implements Callback {
    private final ConfirmAction action;
    private final PageListView panel;

    DialogCloseAction(ConfirmAction action, PageListView panel) {
        this.action = action;
        this.panel = panel;
    }

    public final void invoke(Object arg) {
        panel.close();
        ConfirmAction.farmOf(action).showToolbar();
    }
}

/**
 * Expandable item whose right command, labelled "+/-", toggles expansion. On collapse it resets
 * the linked list item's scroll, and if that item's level is positive it shows a waiting screen
 * and requests comments by its rank.
 */
public final class SignToggleButton
        extends ExpandableItem {

    public final void invoke(Object actionObject) {
        Widget item = null;
        // actionObject must be an Object[] holding the command and then the widget. Only an
        // ItemPanel widget replaces the linked item; otherwise the previous one, an empty ListItem
        // at first, is kept.
        MenuItem2 cmd = (MenuItem2) ((Object[]) actionObject)[0];
        item = (Widget) ((Object[]) actionObject)[1];
        if (item instanceof ItemPanel) {
            level = (ListItem) ((ItemPanel) item).source;
        }
        if (cmd == itemPanel.rightCommand) {
            super.invoke(actionObject);
            level.enabled = expanded;
            if (!expanded) {
                // phase moves from 0 to 1 on the first collapse and stays 1.
                if (phase == 0) {
                    phase = 1;
                }
                level.scrollX = 0;
                if (level.level > 0) {
                    GameMenuScreen.showWaiting();
                    NetworkSender2.requestComments(level.rank, level.scrollX);
                }
            }
        }
    }

    /**
     * left, top, h and flags are ignored; the parent always gets position 0,0, height 0 and flag
     * 1.
     */
    public SignToggleButton(Displayable2 d, int left, int top, int w, int h, byte flags) {
        super(d, 0, 0, w, 0, (byte) 1);
        itemPanel.rightCommand.label = "+/-";
    }
    private ListItem level = new ListItem();
    private byte phase = 0;
}

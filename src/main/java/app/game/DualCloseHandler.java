/*
 * Callback that, when invoked, first calls updateThumb on the stored text panel and then shows the
 * FarmScreen's bottom menu.
 */
package app.game;

public final class DualCloseHandler
        implements Callback {

    DualCloseHandler(FarmScreen farmscreen, TextPanel textpanel) {
        dialog = farmscreen;
        panel = textpanel;
    }

    public final void invoke(Object obj) {
        panel.updateThumb();
        dialog.showBottomMenu();
    }

    private final FarmScreen dialog;
    private final TextPanel panel;
}

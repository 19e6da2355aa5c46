/*
 * Callback that, when invoked with any argument, calls updateThumb on the Dialog passed to its
 * constructor.
 */
package app.game;

public final class CloseActionHandler
        implements Callback {

    CloseActionHandler(FarmScreen farmscreen, Dialog dialog) {
        screen = dialog;
    }

    public final void invoke(Object obj) {
        screen.updateThumb();
    }

    private final Dialog screen;
}

/*
 * Callback that does nothing while the session reports busy. Otherwise it copies the session's
 * current game into the FarmScreen and then calls initTradeState.
 */
package app.game;

public final class SyncHandler
        implements Callback {

    SyncHandler(FarmScreen farmscreen) {
        screen = farmscreen;
    }

    public final void invoke(Object obj) {
        if (screen.gameState.session.isBusy()) {
            return;
        } else {
            screen.game = screen.gameState.session.current();
            screen.initTradeState();
            return;
        }
    }

    private final FarmScreen screen;
}

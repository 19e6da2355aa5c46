/*
 * Callback that resets the game state, sends a quit message through the shared NetworkSender, and
 * then calls updateThumb on the stored dialog.
 */
package app.game;

public final class LogoutHandler
        implements Callback {

    LogoutHandler(FarmScreen farmscreen, Dialog dialog) {
        screen = farmscreen;
        this.dialog = dialog;
    }

    public final void invoke(Object obj) {
        screen.gameState.reset();
        NetworkSender.getInstance().sendQuit();
        dialog.updateThumb();
    }

    private final FarmScreen screen;
    private final Dialog dialog;
}

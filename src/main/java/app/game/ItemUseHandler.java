/*
 * Callback that passes the PlayerInfo2 captured at construction to select on the session held by
 * the FarmScreen's game state.
 */
package app.game;

public final class ItemUseHandler
        implements Callback {

    ItemUseHandler(FarmScreen farmscreen, PlayerInfo2 playerinfo2) {
        screen = farmscreen;
        item = playerinfo2;
    }

    public final void invoke(Object obj) {
        screen.gameState.session.select(item);
    }

    private final FarmScreen screen;
    private final PlayerInfo2 item;
}

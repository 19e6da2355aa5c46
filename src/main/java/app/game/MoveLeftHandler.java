/*
 * Callback that forwards key code -6 to the GameScreen2's handleKey, with 1 as the first argument.
 */
package app.game;

public final class MoveLeftHandler
        implements Callback {

    MoveLeftHandler(GameScreen2 gamescreen2) {
        screen = gamescreen2;
    }

    public final void invoke(Object obj) {
        screen.handleKey(1, -6);
    }

    private final GameScreen2 screen;
}

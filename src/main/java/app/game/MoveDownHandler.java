/*
 * Callback that forwards key code -7 to the GameScreen2's handleKey, with 1 as the first argument.
 */
package app.game;

public final class MoveDownHandler
        implements Callback {

    MoveDownHandler(GameScreen2 gamescreen2) {
        screen = gamescreen2;
    }

    public final void invoke(Object obj) {
        screen.handleKey(1, -7);
    }

    private final GameScreen2 screen;
}

/*
 * Callback that forwards key code -5 to the GameScreen2's handleKey, with 1 as the first argument.
 */
package app.game;

public final class MoveRightHandler
        implements Callback {

    MoveRightHandler(GameScreen2 gamescreen2) {
        screen = gamescreen2;
    }

    public final void invoke(Object obj) {
        screen.handleKey(1, -5);
    }

    private final GameScreen2 screen;
}

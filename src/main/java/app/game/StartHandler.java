/*
 * Callback that ignores its argument and switches GameController to state 1.
 */
package app.game;

public final class StartHandler
        implements Callback {

    StartHandler(LoginScreen screen) {

    }

    public final void invoke(Object obj) {
        GameController.changeState(1);
    }
}

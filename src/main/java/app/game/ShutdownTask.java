package app.game;

public final class ShutdownTask implements Runnable {
    ShutdownTask(GameState state) {
    }

    public final void run() {
        (new SplashScreen(1)).show(0);
        GameState.setState(GameState.pendingState);
        GameState.screenStack.clear();
        (new LoginScreen()).show(0);
    }
}

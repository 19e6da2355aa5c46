
/**
 * Opens a splash screen, closes the world screen, clears the sprites and then opens the login
 * screen, in that order.
 */
public final class ShutdownTask implements Runnable {
    ShutdownTask(GameState state) {
    }

    public final void run() {
        (new SplashScreen(1)).open(0);
        GameState.closeScreen(GameState.world);
        GameState.sprites.clear();
        (new LoginScreen()).open(0);
    }
}

/*
 * Runnable that shows a splash screen, resets Loader to its initial state, clears its cache, then
 * opens the login screen.
 */
package app.game;

public final class ReloadAction2 implements Runnable {
    ReloadAction2(Loader loader) {
    }

    public final void run() {
        new SplashScreen(1).open(0);
        Loader.setState(Loader.initialState);
        Loader.cache.clear();
        new LoginScreen().open(0);
    }
}

/**
 * When run, opens a splash screen, releases the given screen, then resets and reopens the screen
 * held by its context, in that order.
 */
public final class GameResetTask implements Runnable {
    private final FriendListScreen game;

    GameResetTask(FriendListScreen game) {
        this.game = game;
    }

    @Override
    public final void run() {
        new SplashScreen(1).open(0);
        this.game.release();
        FriendListScreen.getContext(this.game).screen.reset();
        FriendListScreen.getContext(this.game).screen.open(0);
    }
}

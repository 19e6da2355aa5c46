public final class GameResetTask implements Runnable {
    private final FriendListScreen game;

    GameResetTask(FriendListScreen game) {
        this.game = game;
    }

    @Override
    public final void run() {
        new SplashScreen(1).setState(0);
        this.game.release();
        FriendListScreen.getContext(this.game).engine.stop();
        FriendListScreen.getContext(this.game).engine.setState(0);
    }
}

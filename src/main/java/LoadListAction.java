import java.util.Vector;

public final class LoadListAction implements Callback {
    private final FarmScreen farm;

    LoadListAction(FarmScreen farmscreen) {
        farm = farmscreen;
    }

    public final void invoke(Object arg) {
        Vector vector = (Vector) arg;
        farm.game.lobby.entries = vector;
        farm.game.lobby.selected = new boolean[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            farm.game.lobby.selected[i] = false;
        }
        (new SplashScreen(1)).begin(0);
        farm.releaseImages();
        farm.game.lobby.reset();
        farm.game.lobby.select(0);
    }
}

/*
 * Callback that stores a received Vector as the lobby's items, with one false selection flag per
 * item. It then opens a splash screen, exits the farm screen, and finally loads and opens the
 * lobby.
 */
import java.util.Vector;

public final class LoadListAction implements Callback {
    private final FarmScreen farm;

    LoadListAction(FarmScreen farmscreen) {
        farm = farmscreen;
    }

    public final void invoke(Object arg) {
        Vector vector = (Vector) arg;
        farm.game.lobby.items = vector;
        // The flags array is sized to the vector, and each flag is set false by the loop below.
        farm.game.lobby.selected = new boolean[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            farm.game.lobby.selected[i] = false;
        }
        (new SplashScreen(1)).open(0);
        farm.onExit();
        farm.game.lobby.loadResources();
        farm.game.lobby.open(0);
    }
}

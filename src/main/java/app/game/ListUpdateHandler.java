/*
 * Callback that loads a Vector of entries into the game state's list view with every checked flag
 * cleared. It then shows a splash screen, releases the FarmScreen's resources, and refreshes and
 * shows the list.
 */
package app.game;

import java.util.Vector;

public final class ListUpdateHandler
        implements Callback {

    ListUpdateHandler(FarmScreen farmscreen) {
        screen = farmscreen;
    }

    public final void invoke(Object obj) {
        Vector vector = (Vector) obj;
        screen.gameState.listView.entries = vector;
        // checked is sized to entries, so index i in both arrays refers to the same entry; an
        // empty Vector gives an empty array.
        screen.gameState.listView.checked = new boolean[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            screen.gameState.listView.checked[i] = false;
        }

        new SplashScreen(1).show(0);
        this.screen.releaseResources();
        this.screen.gameState.listView.refresh();
        this.screen.gameState.listView.show(0);
    }

    private final FarmScreen screen;
}

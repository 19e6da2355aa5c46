/*
 * Callback that clears the Host.flags entry at the host selection's current index, and does
 * nothing while flags is null.
 */
package app.game;

public final class ClearFlagAction implements Callback {
    private final Host host;

    ClearFlagAction(Host host) {
        this.host = host;
    }

    public final void onCommand(Object arg1) {
        if (Host.flags == null) {
            return;
        }
        Host.flags[host.selection.getIndex()] = false;
    }
}

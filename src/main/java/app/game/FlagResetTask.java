/*
 * Timer task that, when it fires, calls ScrollLabel.markPaused with true for the label given at
 * construction.
 */
package app.game;

import java.util.TimerTask;

public final class FlagResetTask extends TimerTask
{
    private final ScrollLabel owner;

    FlagResetTask(ScrollLabel label)
    {
        owner = label;
    }

    public final void run()
    {
        ScrollLabel.markPaused(owner, true);
    }
}

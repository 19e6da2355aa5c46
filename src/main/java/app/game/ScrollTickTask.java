/*
 * Timer task that resets a ScrollLabel's scroll position: background mode 1 puts the text one text
 * height above, other modes reset it to 0.
 */
package app.game;

import java.util.TimerTask;

public final class ScrollTickTask extends TimerTask
{
    private final ScrollLabel owner;

    ScrollTickTask(ScrollLabel label)
    {
        owner = label;
    }

    public final void run()
    {
        if (owner.backgroundMode == 1)
        {
            owner.scrollOffset = -owner.textHeight;
            return;
        }
        ScrollLabel.resetOffset(owner, 0);
    }
}

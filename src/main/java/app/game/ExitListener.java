/*
 * Callback that closes the HarvestScreen's wait screen when invoked, then clears that screen's
 * dirty flag; the event is ignored.
 */
package app.game;

public final class ExitListener implements Callback
{
    private final HarvestScreen screen;

    ExitListener(HarvestScreen screen)
    {
        this.screen = screen;
    }
    
    public final void invoke(Object event)
    {
        HarvestScreen.getWaitScreen(this.screen).close();
        this.screen.dirty = false;
    }
}

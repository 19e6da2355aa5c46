/*
 * Menu item whose id is always 1; the screen and id arguments are ignored.
 */
package app.game;

public final class CancelCommand extends MenuItem
{
    CancelCommand(HarvestScreen screen, int id, String label, Callback listener)
    {
        super(1, label, listener);
    }
}

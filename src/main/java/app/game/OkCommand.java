/*
 * Menu item whose id is always 3; the screen and id arguments are ignored.
 */
package app.game;

public final class OkCommand extends MenuItem
{
    OkCommand(HarvestScreen screen, int id, String label, Callback listener)
    {
        super(3, label, listener);
    }
}

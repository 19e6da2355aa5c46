/*
 * MenuItem built with id 4 and the given label and callback.
 */
package app.game;

public final class SoftKeyCommand extends MenuItem
{
    SoftKeyCommand(SellScreen sellScreen, int index, String str, Callback callback)
    {
        super(4, str, callback);
    }
}

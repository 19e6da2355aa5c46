/**
 * Menu item built with a fixed first value of 4 plus the given label and callback.
 */
public final class HeaderCommand extends MenuItem2 {
    HeaderCommand(SellScreen owner, int kind, String s, Callback callback) {
        super(4, s, callback);
    }
}

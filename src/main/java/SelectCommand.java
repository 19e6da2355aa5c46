
/**
 * Menu command that hands id 1, its label and its callback to MenuItem2.
 */
public final class SelectCommand extends MenuItem2 {


    SelectCommand(ShopItemScreen screen, int id, String label, Callback callback) {
        super(1, label, callback);
    }
}

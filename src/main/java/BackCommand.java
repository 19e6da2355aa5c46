
/**
 * Menu command that hands id 3, its label and its callback to MenuItem2.
 */
public final class BackCommand extends MenuItem2 {


    BackCommand(ShopItemScreen screen, int id, String label, Callback callback) {
        super(3, label, callback);
    }
}

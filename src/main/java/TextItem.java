/**
 * An ImageTile with an added public text field.
 */
public final class TextItem extends ImageTile {
    public String text;
}

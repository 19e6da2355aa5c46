/*
 * ImageSprite with one added public text string, initially null.
 */
package app.game;

public final class LabeledItem extends ImageSprite {
    public String text;
}

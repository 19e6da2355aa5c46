/*
 * Contract for list entries that supply a large image, a small image, a label, a subtitle and a
 * key.
 */
import javax.microedition.lcdui.Image;

public interface Displayable2 {
    Image getLargeImage();

    Image getSmallImage();

    String getLabel();

    String getSubtitle();

    String getKey();
}

/*
 * Holds a menu entry's id, label, optional icon and callback. dispatch forwards a parameter to the
 * callback only when one is set. The shorter constructors leave the icon null, and the label-only
 * form uses id -1.
 */
package app.game;

import javax.microedition.lcdui.Image;

//menu item with label, icon, and callback
public class MenuItem {
    public int id;
    public String label;
    public Image icon;
    public Callback listener;



    public MenuItem(String p_label, Callback p_listener) {
        this(-1, p_label, p_listener);
    }

    public MenuItem(int p_id, String p_label, Callback listener) {
        this(-1, p_label, null, listener);
        id = p_id;
    }

    public MenuItem(int id, String label, Image icon, Callback listener) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.listener = listener;
    }

    public final void dispatch(Object param) {
        if (listener != null)
            listener.invoke(param);
    }
}

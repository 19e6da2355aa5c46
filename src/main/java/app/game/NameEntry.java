package app.game;

import java.util.Vector;

public final class NameEntry {
    public int id;  //id of entry
    public String name;  //name of entry
    public static Vector registry; //data container

    static {
        Static.regClass(44);
        cinitclone();
    }

    //get name by his id
    public static String nameOf(int id)
    {
        // Searches from the end, so with duplicate ids the most recently added entry wins.
        // registry must be recreated by cinitclone after clears.
        for (int i = registry.size(); --i >= 0; ) //for each elements
        {
            if (((NameEntry)registry.elementAt(i)).id == id) //if found
            {
                return ((NameEntry)registry.elementAt(i)).name; //return data
            }
        }
        // Unknown ids return their decimal text, never null.
        return String.valueOf(id);
    }

    public static void cinitclone() {
        registry = new Vector();
    }

    public static void clears() {
        registry = null;
    }

}

/*
 * A Callback that asks the BoardListScreen to join the entry at its current scrollIndex, taken
 * from the shared items Vector.
 */
import java.util.Vector;

public final class ItemSelectListener
    implements Callback
{

    ItemSelectListener(BoardListScreen screen, Vector vector)
    {
        owner = screen;
        items = vector;
    }

    public final void invoke(Object obj)
    {
        owner.tryJoin((NumberLabel)items.elementAt(owner.scrollIndex));
    }

    private final Vector items;
    private final BoardListScreen owner;
}

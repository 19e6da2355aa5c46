// Stand-in for lib.Stack, the outside runtime's base of Static: it keeps the
// Vector of registered class slots and runs their static set-up and clean-up through
// the subclass's cinitclones/clears switches.
package lib;

import java.util.Vector;

public abstract class Stack {
    protected Vector slots;

    public Stack(Vector slots) {
        this.slots = slots;
    }

    public abstract void cinitclones(int i);

    public abstract void clears(int i);

    public final void reinit() {
        for (int i = 0; i < slots.size(); i++) {
            int slot = ((Integer) slots.elementAt(i)).intValue();
            clears(slot);
            cinitclones(slot);
        }
    }
}

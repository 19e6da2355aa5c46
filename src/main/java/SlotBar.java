/*
 * Row of Card slots drawn near the bottom of the screen. layoutSlots spreads the cards evenly
 * across the width at y = slotSize, removeSlotsMatching drops cards by id, and getSelectedBytes
 * returns the sorted ids of selected cards. slotSize and margin depend on screen height and are
 * set by the static initializer. slotGap is shared and is overwritten by each layout.
 */
import java.util.Vector;

public final class SlotBar
        extends Item3 {

    public Vector slots;
    public boolean enabled = false;
    public int state = -1;

    public final void layoutSlots() {
        // center slots:
        if (slots.size() > 1) {
            // Gap is the width left after the margin, split over n - 1 spaces and clamped to
            // 9..54. Width 240, margin 55 and 6 cards give 185 / 5 = 37.
            slotGap = (Display2.screenWidth - margin) / (slots.size() - 1);
            if (slotGap > 54) {
                slotGap = 54;
            }
            if (slotGap < 9) {
                slotGap = 9;
            }
        } else {
            slotGap = 0;
        }
        // Centres the span (n - 1) * gap + margin, then adds half the margin. With 6 cards: (240 -
        // 240) >> 1 + 27 = 27, so cards sit at 27, 64 and on up to 212. A single card lands at 92
        // + 27 = 119.
        int left = ((Display2.screenWidth - ((slots.size() - 1) * (slotGap) + margin)) >> 1) + (margin >> 1);
        for (int i = 0; i < slots.size(); i++) {
            ((Card) slots.elementAt(i)).posX = left;
            ((Card) slots.elementAt(i)).posY = slotSize;
            left += slotGap;
        }
    }

    public final void removeSlotsMatching(byte[] bs) {
        // Walking from the end keeps removals from shifting cards still to be checked.
        for (int i = slots.size() - 1; i >= 0; i--) {
            Card n = (Card) slots.elementAt(i);
            for (int j = 0; j < bs.length; j++) {
                if (n.cardId == bs[j]) {
                    slots.removeElementAt(i);
                }
            }
        }
    }

    public final byte[] getSelectedBytes() {
        Vector selection = new Vector();
        for (int i = 0; i < slots.size(); i++) {
            Card n = (Card) slots.elementAt(i);
            if (n.selected) {
                selection.addElement(n);
            }
        }

        byte[] result = new byte[selection.size()];
        for (int i = 0; i < selection.size(); i++) {
            result[i] = ((Card) selection.elementAt(i)).cardId;
        }

        // An empty selection yields an empty array.
        BoardRules.sortHand(result);
        return result;
    }

    public static int slotSize;
    public static int slotGap;
    public static int margin;

    public static void initStatics() {
        if (Display2.screenHeight >= 240) {
            // The sum is shifted before the subtraction. Height 320 with layoutMargin 7 gives 320
            // - (80 >> 1) = 280.
            slotSize = Display2.screenHeight - (73 + Layout.layoutMargin >> 1);
            margin = 55;
        } else if (Display2.screenHeight >= 150) {
            slotSize = Display2.screenHeight - 36;
            margin = 55;
        } else {
            slotSize = Display2.screenHeight - 10;
            margin = 26;
        }
    }

    public static void clearStatics() {
        slotSize = 0;
        slotGap = 0;
        margin = 0;
    }

    static {
        Static.regClass(34);
        initStatics();
    }

}

import java.util.Vector;

// Tien Len (southern) rules the client checks before it sends.
// card id = rank * 4 + suit; rank 0..12 = 3..K,A,2 (rank 12 = the 2); suit 0..3 = bich, chuon, ro, co
public final class BoardRules {
    public static final byte SINGLE = 0;
    public static final byte PAIR = 1;
    public static final byte TRIPLE = 2;
    public static final byte FOUR = 3;          // tu quy
    public static final byte STRAIGHT = 4;      // sanh, 3+ ranks, no 2
    public static final byte PAIR_STRAIGHT = 5; // doi thong, 3+ consecutive pairs, no 2

    static {
        Static.regClass(22);
        cinitclone();
    }

    private static int rank(byte card) {
        // E.g. card 50: rank 12 (the 2), suit 2.
        return card >> 2;
    }

    /**
     * Sorts in place by id, so by rank then suit.
     */
    public static void sortHand(byte[] cards) {
        for (int i = 0; i < cards.length - 1; i++) {
            for (int j = i + 1; j < cards.length; j++) {
                if (cards[i] > cards[j]) {
                    byte t = cards[i];
                    cards[i] = cards[j];
                    cards[j] = t;
                }
            }
        }
    }

    // combination type of the cards, -1 = not playable
    public static byte getTypeOf(byte[] cards) {
        if (cards == null || cards.length == 0) {
            return -1;
        }
        // Sorted on a copy, so the caller's order is kept.
        byte[] c = copySorted(cards);
        int n = c.length;
        if (n == 1) {
            return SINGLE;
        }
        if (sameRank(c, 0, n)) {
            if (n == 2) {
                return PAIR;
            }
            if (n == 3) {
                return TRIPLE;
            }
            if (n == 4) {
                return FOUR;
            }
            // Five or more cards of one rank are not playable.
            return -1;
        }
        // The sorted top card must be below rank 12, so no straight contains a 2.
        if (n >= 3 && rank(c[n - 1]) < 12) {
            boolean straight = true;
            for (int i = 1; i < n; i++) {
                if (rank(c[i]) != rank(c[i - 1]) + 1) {
                    straight = false;
                    break;
                }
            }
            if (straight) {
                return STRAIGHT;
            }
            if (n >= 6 && n % 2 == 0) {
                boolean pairs = true;
                for (int i = 0; i < n; i += 2) {
                    if (rank(c[i]) != rank(c[i + 1]) || (i > 0 && rank(c[i]) != rank(c[i - 2]) + 1)) {
                        pairs = false;
                        break;
                    }
                }
                if (pairs) {
                    return PAIR_STRAIGHT;
                }
            }
        }
        return -1;
    }

    // true if the selection may be played on the cards on the table
    public static boolean isValidPlay(byte[] selected, byte selectedType, byte[] last, byte lastType) {
        if (selectedType == -1) {
            return false;
        }
        if (last == null || last.length == 0 || lastType == -1) {
            return true;
        }
        byte top = highest(selected);
        byte lastTop = highest(last);
        if (selectedType == lastType && selected.length == last.length) {
            // Same type and length compare the top card id, so suit breaks a tie in rank, e.g.
            // card 19 beats card 18.
            return top > lastTop;
        }
        // chops (chat)
        boolean lastIsTwos = rank(lastTop) == 12 && (lastType == SINGLE || lastType == PAIR);
        int pairCount = selected.length / 2;
        // Three consecutive pairs chop only a single 2.
        if (selectedType == PAIR_STRAIGHT && pairCount == 3) {
            return lastType == SINGLE && lastIsTwos;
        }
        if (selectedType == FOUR) {
            // Four of a kind chops 2s or three consecutive pairs.
            return lastIsTwos || (lastType == PAIR_STRAIGHT && last.length == 6);
        }
        if (selectedType == PAIR_STRAIGHT && pairCount >= 4) {
            // Four or more consecutive pairs chop 2s, four of a kind or a shorter pair straight.
            return lastIsTwos || lastType == FOUR || (lastType == PAIR_STRAIGHT && last.length < selected.length);
        }
        return false;
    }

    // quick pick: selects in the hand the cheapest combination that beats the last play
    // (the lowest single if the table is empty); returns the hand indices, null = nothing
    public static byte[] suggestPlay(byte[] last, SlotBar me) {
        // Hand indices are stored as bytes, so the hand must hold at most 127 cards.
        Vector hand = me.slots;
        int n = hand.size();
        byte[] ids = new byte[n];
        for (int i = 0; i < n; i++) {
            ids[i] = ((Card) hand.elementAt(i)).cardId;
        }
        byte lastType = getTypeOf(last);
        byte[] best = null;
        byte[] bestIdx = null;
        // singles, pairs, triples, four of a kind, straights, pair straights from the hand
        Vector candidates = new Vector();
        for (int i = 0; i < n; i++) {
            candidates.addElement(new byte[]{(byte) i});
            for (int j = 0; j < n; j++) {
                // Requiring each later card to have a higher id lists every set once.
                if (j != i && rank(ids[j]) == rank(ids[i]) && ids[j] > ids[i]) {
                    candidates.addElement(new byte[]{(byte) i, (byte) j});
                    for (int k = 0; k < n; k++) {
                        if (k != i && k != j && rank(ids[k]) == rank(ids[i]) && ids[k] > ids[j]) {
                            candidates.addElement(new byte[]{(byte) i, (byte) j, (byte) k});
                            for (int l = 0; l < n; l++) {
                                if (l != i && l != j && l != k && rank(ids[l]) == rank(ids[i]) && ids[l] > ids[k]) {
                                    candidates.addElement(new byte[]{(byte) i, (byte) j, (byte) k, (byte) l});
                                }
                            }
                        }
                    }
                }
            }
        }
        // straights: for each start card, the lowest card of each following rank
        for (int i = 0; i < n; i++) {
            Vector run = new Vector();
            run.addElement(new Byte((byte) i));
            int r = rank(ids[i]);
            // Runs stop before rank 12, keeping 2s out of straights.
            while (r + 1 < 12) {
                int next = lowestOfRank(ids, r + 1);
                if (next < 0) {
                    break;
                }
                run.addElement(new Byte((byte) next));
                r++;
                if (run.size() >= 3) {
                    candidates.addElement(toBytes(run));
                }
            }
        }
        // pair straights
        for (int i = 0; i < n; i++) {
            Vector run = new Vector();
            int r = rank(ids[i]);
            // Uses the two lowest cards of each rank; every run of three or more pairs is a
            // candidate.
            while (r < 12) {
                int a = lowestOfRank(ids, r);
                int b = secondOfRank(ids, r, a);
                if (a < 0 || b < 0) {
                    break;
                }
                run.addElement(new Byte((byte) a));
                run.addElement(new Byte((byte) b));
                r++;
                if (run.size() >= 6) {
                    candidates.addElement(toBytes(run));
                }
            }
        }
        for (int c = 0; c < candidates.size(); c++) {
            byte[] idx = (byte[]) candidates.elementAt(c);
            byte[] sel = new byte[idx.length];
            for (int i = 0; i < idx.length; i++) {
                sel[i] = ids[idx[i]];
            }
            byte type = getTypeOf(sel);
            if (type == -1) {
                continue;
            }
            // On an empty table only singles are offered, so the lowest single wins.
            if (last == null || last.length == 0) {
                if (type != SINGLE) {
                    continue;
                }
            } else if (!isValidPlay(sel, type, last, lastType)) {
                continue;
            }
            // On a tie, cheaper() is false and the earlier candidate stays.
            if (best == null || cheaper(sel, best)) {
                best = sel;
                bestIdx = idx;
            }
        }
        // With no candidate the hand's selection is left unchanged.
        if (bestIdx == null) {
            return null;
        }
        for (int i = 0; i < n; i++) {
            ((Card) hand.elementAt(i)).selected = false;
        }
        for (int i = 0; i < bestIdx.length; i++) {
            ((Card) hand.elementAt(bestIdx[i])).selected = true;
        }
        return bestIdx;
    }

    // true = the dealt hand wins at once (toi trang)
    public static boolean canStartRound(Vector hand, boolean firstGame) {
        int[] count = new int[13];
        for (int i = 0; i < hand.size(); i++) {
            byte id = ((Card) hand.elementAt(i)).cardId;
            // Any negative id makes the check return false.
            if (id < 0) {
                return false;
            }
            count[rank(id)]++;
        }
        if (count[12] == 4) {
            return true; // four 2s
        }
        if (firstGame && count[0] == 4) {
            return true; // four 3s in the first game
        }
        boolean dragon = true;
        // Every rank 3 through A, the 2 not needed.
        for (int r = 0; r < 12; r++) {
            if (count[r] == 0) {
                dragon = false;
            }
        }
        if (dragon) {
            return true; // straight 3 to A
        }
        int pairs = 0;
        for (int r = 0; r < 13; r++) {
            // Four of a rank counts as two pairs.
            pairs += count[r] / 2;
        }
        if (pairs >= 6) {
            return true; // six pairs
        }
        int run = 0;
        // Consecutive pairs run over ranks 0..11, leaving out the 2.
        for (int r = 0; r < 12; r++) {
            run = count[r] >= 2 ? run + 1 : 0;
            if (run >= 5) {
                return true; // five consecutive pairs
            }
        }
        return false;
    }

    private static byte[] copySorted(byte[] cards) {
        byte[] c = new byte[cards.length];
        System.arraycopy(cards, 0, c, 0, cards.length);
        sortHand(c);
        return c;
    }

    private static boolean sameRank(byte[] c, int from, int to) {
        for (int i = from + 1; i < to; i++) {
            if (rank(c[i]) != rank(c[from])) {
                return false;
            }
        }
        return true;
    }

    private static byte highest(byte[] cards) {
        // cards must not be empty.
        byte top = cards[0];
        for (int i = 1; i < cards.length; i++) {
            if (cards[i] > top) {
                top = cards[i];
            }
        }
        return top;
    }

    /**
     * Returns a hand index, not a card id; -1 if the rank is absent.
     */
    private static int lowestOfRank(byte[] ids, int r) {
        int found = -1;
        for (int i = 0; i < ids.length; i++) {
            if (rank(ids[i]) == r && (found < 0 || ids[i] < ids[found])) {
                found = i;
            }
        }
        return found;
    }

    private static int secondOfRank(byte[] ids, int r, int first) {
        int found = -1;
        for (int i = 0; i < ids.length; i++) {
            if (i != first && rank(ids[i]) == r && (found < 0 || ids[i] < ids[found])) {
                found = i;
            }
        }
        return found;
    }

    private static byte[] toBytes(Vector v) {
        byte[] b = new byte[v.size()];
        for (int i = 0; i < b.length; i++) {
            b[i] = ((Byte) v.elementAt(i)).byteValue();
        }
        return b;
    }

    // fewer cards first, then the lower top card
    private static boolean cheaper(byte[] a, byte[] b) {
        if (a.length != b.length) {
            return a.length < b.length;
        }
        return highest(a) < highest(b);
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}

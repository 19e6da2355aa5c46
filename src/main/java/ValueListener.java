/**
 * Receives two kinds of int pair and one int array.
 */
public interface ValueListener {
   void onPairA(int first, int second);

   void onPairB(int first, int second);

   void onArray(int[] values);
}

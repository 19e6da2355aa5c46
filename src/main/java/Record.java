
/**
 * Holds no state, so every instance is alike.
 */
public final class Record {
   public Record() {
   }
}

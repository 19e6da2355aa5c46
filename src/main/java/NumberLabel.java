/**
 * Holds display fields for a number; getText builds the String form of number on its first call
 * and returns that cached text afterwards.
 */
public final class NumberLabel {
    public int value;
    public int number;
    public boolean enabled;
    public int count;
    public String label;
    private String cachedText;

    public final String getText() {
        if (this.cachedText == null) {
            this.cachedText = String.valueOf(this.number);
        }
        return this.cachedText;
    }
}

/**
 * Plain mutable record of item fields with no behaviour; callers read and write the public fields
 * directly.
 */
public final class ItemData {
    public int code;
    public String name;
    public int minValue;
    public int width;
    public int height;
    public int level;
    public long timestamp;
    public int count;
    public int flags;
}

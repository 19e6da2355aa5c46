import java.util.Hashtable;

public final class Strings {
    private static Hashtable table;

    static {
        Static.regClass(2);
        cinitclone();
    }

    /**
     * The table is replaced only after the whole text is parsed, so get never sees a half-filled
     * one. Null text leaves an empty table, and get then returns every key unchanged.
     */
    public static void load(String pack, int index) {
        Hashtable loaded = new Hashtable();
        String text = ResourceLoader.loadText(pack, index);
        if (text != null) {
            int start = 0;
            int length = text.length();
            while (start < length) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = length;
                }
                String line = text.substring(start, end);
                start = end + 1;
                if (line.length() > 0 && line.charAt(line.length() - 1) == '\r') {
                    line = line.substring(0, line.length() - 1);
                }
                int eq = line.indexOf('=');
                // Skips lines without '=', with nothing before it, or starting with '#'. The key
                // is trimmed, the value is not, and a later duplicate key wins.
                if (eq <= 0 || line.charAt(0) == '#') {
                    continue;
                }
                loaded.put(line.substring(0, eq).trim(), unescape(line.substring(eq + 1)));
            }
        }
        table = loaded;
    }

    /**
     * A backslash keeps the next character, except that backslash-n becomes a newline: a\=b gives
     * a=b.
     */
    private static String unescape(String value) {
        if (value.indexOf('\\') < 0) {
            return value;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char n = value.charAt(++i);
                sb.append(n == 'n' ? '\n' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String get(String key) {
        if (table == null) {
            return key;
        }
        String value = (String) table.get(key);
        return value != null ? value : key;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        table = null;
    }
}

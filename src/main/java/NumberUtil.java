/*
 * Static helpers for number text and random integers. The static initializer registers the class
 * and seeds the shared Random from the clock through cinitclone. clears drops the Random, so
 * randomBelow throws NullPointerException until cinitclone runs again.
 */
import java.util.Random;

public final class NumberUtil {
    private static Random random;

    /**
     * Peels off three digits at a time from the right and joins the groups with dots, e.g. 1234567
     * gives "1.234.567" and 999 stays "999".
     */
    public static String formatNumber(long value) {
        String remaining = "";
        String result = "" + value;
        while (result.length() > 3) {
            if (remaining.length() == 0) {
                remaining = result.substring(result.length() - 3, result.length());
            } else {
                remaining = result.substring(result.length() - 3, result.length()) + "." + remaining;
            }
            result = result.substring(0, result.length() - 3);
        }
        if (remaining.length() == 0) {
            return result;
        }
        return result + "." + remaining;
    }

    public static int absValue(int value) {
        if (value > 0) {
            return value;
        }
        return -value;
    }

    public static int randomBelow(int bound) {
        // A bound of 0 throws ArithmeticException.
        return Math.abs(random.nextInt()) % bound;
    }

    public static String truncate(String text, int maxLength) {
        // Cuts to at most 7 characters; maxLength is not read.
        if (text.length() <= 7) {
            return text;
        }
        return text.substring(0, 7);
    }

    public static void cinitclone() {
        random = new Random(System.currentTimeMillis());
    }

    public static void clears() {
        random = null;
    }

    static {
        Static.regClass(28);
        NumberUtil.cinitclone();
    }
}

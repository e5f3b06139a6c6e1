package util;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/** Small checks and conversions of the casting code. */
public class Checks {

    public static boolean isPresent(Object o) {
        return o != null;
    }

    public static boolean isAbsent(Object o) {
        return o == null;
    }

    public static boolean isValid(Object o) {
        return o != null;
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    /** True for null and for an empty map, collection or text. */
    public static boolean isEmpty(Object o) {
        return o == null || o instanceof Map && ((Map<?, ?>) o).isEmpty() || o instanceof Collection && ((Collection<?>) o).isEmpty()
                || o instanceof CharSequence && ((CharSequence) o).length() == 0;
    }

    /** Milliseconds as a UPnP time, H:MM:SS. */
    public static String toText(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A UPnP time, H:MM:SS (the seconds may have a fraction), as milliseconds. */
    public static int computeIndex(String time) {
        int millis = 0;
        for (String part : time.split(":")) {
            millis = millis * 60 + (int) (Double.parseDouble(part) * 1000);
        }
        return millis;
    }
}

package app.signing;

/** \\uXXXX escapes of text. */
public class UnicodeEscaper {
    /** Every character outside ASCII as \\uXXXX. */
    public static String escapeUnicode(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c < 128) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    /** Each \\uXXXX escape replaced by its character; anything else kept. */
    public static String unescapeUnicode(String text) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("\\u", i) && i + 6 <= text.length()) {
                try {
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignored) {
                }
            }
            sb.append(text.charAt(i++));
        }
        return sb.toString();
    }
}

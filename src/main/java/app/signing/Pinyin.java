package app.signing;

import java.util.Locale;

/**
 * Text as pinyin. No pinyin dictionary is at hand (no served package has one), so only the part that
 * needs none is done: Latin letters are lower-cased, and Han characters are kept as they are.
 */
public class Pinyin {
    public static String toPinyin(String text) {
        return text.toLowerCase(Locale.ROOT);
    }
}

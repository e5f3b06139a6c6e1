/*
 * Rewrites runs of Chinese numeral characters in a string as decimal digits and leaves the other
 * text in place.
 */
package app.signing;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Chinese numerals in titles (第三季, 十二) written as digits (第3季, 12), so numbered titles compare equal. */
public class NumberWords {
    private static final String DIGITS = "零一二三四五六七八九";
    private static final Pattern NUMERALS = Pattern.compile("[零〇一二两三四五六七八九十百千]+");

    public static String normalizeNumber(String text) {
        Matcher matcher = NUMERALS.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, String.valueOf(valueOf(matcher.group())));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Digits build up positionally, and a unit multiplies the pending digit (1 if there is none)
     * into the total. 十二 gives 10+2=12. 一百零五 gives 100, then 零 keeps the digit 0, then 5, for 105.
     * 二零二四 reads digit by digit as 2024.
     */
    private static int valueOf(String numerals) {
        int total = 0;
        int digit = 0;
        for (char c : numerals.toCharArray()) {
            int unit = c == '十' ? 10 : c == '百' ? 100 : c == '千' ? 1000 : 0;
            if (unit == 0) {
                digit = digit * 10 + (c == '两' ? 2 : c == '〇' ? 0 : DIGITS.indexOf(c));
            } else {
                total += (digit == 0 ? 1 : digit) * unit;
                digit = 0;
            }
        }
        return total + digit;
    }
}

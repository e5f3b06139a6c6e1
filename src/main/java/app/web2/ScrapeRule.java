package app.web2;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A scraping rule as a source config writes it: a regular expression whose last group is the
 * value, optionally followed by "@@" and a format in which "{}" stands for the value.
 */
public class ScrapeRule {

    private static final String SEPARATOR = "@@";
    private final String regex;
    private final String format;

    private ScrapeRule(String regex, String format) {
        this.regex = regex;
        this.format = format;
    }

    public static ScrapeRule parse(String rule) {
        if (TextUtils.isEmpty(rule)) {
            return null;
        }
        int at = rule.lastIndexOf(SEPARATOR);
        if (at < 0) {
            return new ScrapeRule(rule, null);
        }
        return new ScrapeRule(rule.substring(0, at), rule.substring(at + SEPARATOR.length()));
    }

    public static String applyFormat(String value, String format) {
        if (TextUtils.isEmpty(format) || value == null) {
            return value;
        }
        return format.replace("{}", value);
    }

    /** Where the regular expression first matches in text, or -1. */
    public static int findIndex(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.start() : -1;
    }

    public String getRegex() {
        return regex;
    }

    public String getFormat() {
        return format;
    }
}

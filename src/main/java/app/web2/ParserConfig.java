/*
 * Holds one source's rule for finding a play address in a page, and the request headers it needs;
 * the values are fixed once built.
 */
package app.web2;

/** How {@link ResolveThread} finds a play address in a page. */
public class ParserConfig {

    private final String regex;
    /**
     * The value stands for "{}" in this format; an empty or null format leaves the value
     * unchanged.
     */
    private final String format;
    private final String userAgent;
    private final String referer;

    public ParserConfig(String regex, String format, String userAgent, String referer) {
        this.regex = regex;
        this.format = format;
        this.userAgent = userAgent;
        this.referer = referer;
    }

    public String getRegex() {
        return regex;
    }

    public String getFormat() {
        return format;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getReferer() {
        return referer;
    }
}

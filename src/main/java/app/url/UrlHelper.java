package app.url;

/** Default request headers some hosts need; the table of hosts is hidden in this copy, so no host has one. */
public class UrlHelper {
    public static String defaultHeaderFor(String url) {
        return null;
    }
}

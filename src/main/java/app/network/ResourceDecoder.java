package app.network;

/** Reads a fetched subscription: JSON as it came, else a packed resource (app.resource.ResourceDecoder). */
public class ResourceDecoder {
    /** The text, or "" when it is neither; the address it came from is not needed to read it. */
    public static String decode(String body, String url) {
        String text = body == null ? "" : body.trim();
        if (text.startsWith("{") || text.startsWith("[")) return text;
        return app.resource.ResourceDecoder.decode(text);
    }
}

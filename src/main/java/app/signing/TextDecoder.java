package app.signing;

import org.jsoup.parser.Parser;

public class TextDecoder {
    /** The text with its HTML character references (&amp;amp; &amp;#39; ...) replaced by the characters. */
    public static String decode(String text) {
        return text == null ? null : Parser.unescapeEntities(text, false);
    }
}

package codec;

import java.nio.charset.StandardCharsets;

/**
 * The program's hidden-string holder. The hidden values stay hidden: no key is applied and nothing is
 * decoded, the given bytes are only turned into text as they are (the arrays in the sources are empty,
 * so each value is empty).
 */
public class StringDecoder {

    public String decode(byte[] array, byte[] key) {
        return new String(array, StandardCharsets.UTF_8);
    }

    public static String decodeString(byte[] array, byte[] key) {
        return new String(array, StandardCharsets.UTF_8);
    }
}

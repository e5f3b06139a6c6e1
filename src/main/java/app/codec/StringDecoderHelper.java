/*
 * Static entry point that passes an array and key to one shared StringDecoder.
 */
package app.codec;

import codec.StringDecoder;

public final class StringDecoderHelper {
    private static final StringDecoder decoder = new StringDecoder();

    public static String decodeString(byte[] array, byte[] key) {
        return decoder.decode(array, key);
    }
}

/*
 * Turns strings into hex digests short enough for file and path names; shortHash keeps at most the
 * last 49 characters, and hashPath applies it to each segment of a path.
 */
package app.signing;

import app.codec.StringDecoderHelper;

import java.math.BigInteger;
import java.security.MessageDigest;

public class HashUtils {
    /**
     * Uses the platform default charset for the bytes; BigInteger(1, …) reads the digest as
     * positive and toString(16) drops leading zeros, so the hex can be shorter than twice the
     * digest length. If the algorithm is unavailable the input comes back unchanged.
     */
    public static String hexDigest(String content) {
        String result = content;
        try {
            MessageDigest instance =MessageDigest.getInstance(StringDecoderHelper.decodeString(
                    new byte[]{}, new byte[]{}));
            instance.update(content.getBytes());
            byte[] digest = instance.digest();
            BigInteger bigInt = new BigInteger(1,digest);
            result = bigInt.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String hashPath(String path) {
        String cleanPath = path;
        if (path.matches(StringDecoderHelper.decodeString(
                new byte[]{}, new byte[]{})))
            cleanPath = path.replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), "");

        StringBuilder hashedPath = new StringBuilder();
        String[] segments = cleanPath.split(StringDecoderHelper.decodeString(
                new byte[]{}, new byte[]{}));
        for (int i = 0; i < segments.length; i ++) {
            hashedPath.append(StringDecoderHelper.decodeString(
                    new byte[]{}, new byte[]{}) + shortHash(segments[i]));
        }
        return hashedPath.toString();
    }

    /**
     * Strings under 50 characters are returned whole; a 64-character digest keeps its last 49,
     * from index 15.
     */
    public static String shortHash(String path) {
        String hashResult = hexDigest(path);
        if (hashResult.length() < 50)
            return hashResult;
        return hashResult.substring(hashResult.length() - 49);
    }
}

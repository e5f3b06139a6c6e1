/*
 * Two static helpers: a random string of lowercase letters and digits drawn from SecureRandom, and
 * an MD5 digest of text written as upper-case hex.
 */
package app.deviceid2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class WebSettings2 {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(36) picks each of the 36 characters with equal odds.
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    /** MD5 of text as upper-case hex. */
    public static String hash(String text) {
        try {
            StringBuilder builder = new StringBuilder();
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that charset.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
                // Masking with 255 keeps a negative byte positive, so byte -1 prints as "FF"; each
                // byte gives two digits, 32 in all.
                builder.append(String.format("%02X", b & 255));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this should not occur in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}

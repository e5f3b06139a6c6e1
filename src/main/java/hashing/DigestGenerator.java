/*
 * Turns a string into a base-36 signature: generate() hashes the string's bytes with MessageDigest
 * through digest(), then writes the hash as a non-negative big integer in base 36.
 */
package hashing;

import com.nostra13.universalimageloader.utils.L;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Generate base-36 signatures from a message digest of the string.
 */
public class DigestGenerator implements StringGenerator {

    private byte[] digest(byte[] fingerprint) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(fingerprint);
            hash = digest.digest();
        } catch (final NoSuchAlgorithmException e) { L.e(e); hash = null; }
        return hash;
    }

    @Override
    public String generate(final String srcString) {
        final byte[] sum = this.digest(srcString.getBytes());
        // The hash bytes are read as a signed big-endian number and then made non-negative, so
        // bytes 0x01 0x00 give 256, which is written "74" (7 × 36 + 4).
        return new BigInteger(sum).abs().toString(36);
    }
}

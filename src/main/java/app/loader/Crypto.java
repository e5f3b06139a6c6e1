/*
 * Static helpers for signed requests. hostOf returns the prefix-and-host part of a URL. signUrl
 * hashes the rest of the URL together with a timestamp in seconds, using md5Hex, and returns a
 * string that carries both the hash and the timestamp. rsaDecrypt turns a Base64 payload into text
 * with an RSA public key given as Base64 X.509 bytes. PageDownloadTask uses signUrl and md5Hex,
 * and PageListTask calls rsaDecrypt with keyPrefix as the key.
 */
package app.loader;

import android.util.Base64;

import app.codec.StringDecoderHelper;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Crypto {

    public static String keyPrefix = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});

    //HOST
    public static String hostOf(String urlStr) {
        int start;
        if (urlStr.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            start = 7;
        } else if (urlStr.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            start = 8;
        } else {
            // A URL that starts with neither prefix gets an empty host, so signUrl then signs the
            // whole string.
            return "";
        }
        String host = urlStr.substring(start);
        // Cuts at the first slash after the start offset, which keeps the prefix and host and
        // drops the path.
        return urlStr.substring(0, start + host.indexOf('/'));
    }

    public static String signUrl(String url) {
        String substring = url.substring(hostOf(url).length());
        // The same sec value goes into the hash and into the result. Two calls within one second
        // give the same output for the same path.
        String sec = String.valueOf(System.currentTimeMillis() / 1000L) + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        String md5Content = substring + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + sec;
        String miv = md5Hex(md5Content);
        return StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + miv + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + sec + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    }

    public static String rsaDecrypt(String ciphertext, String key) {
        try {
            if (ciphertext.length() >= 16) {
                // Drops the six characters at indices 10 to 15 before Base64 decoding. Input
                // shorter than 16 characters is used as it is.
                ciphertext = ciphertext.substring(0, 10) + ciphertext.substring(16);
            }
            KeyFactory kf = KeyFactory.getInstance(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            RSAPublicKey pubKey = (RSAPublicKey) kf.generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            cipher.init(Cipher.DECRYPT_MODE, pubKey);
            byte[] encryptedBytes = Base64.decode(ciphertext, Base64.NO_WRAP);
            byte[] decryptedBytes;
            int inputLen = encryptedBytes.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Block size in bytes equals the modulus length, and each block gets its own doFinal.
            // For example, 300 bytes with 128-byte blocks run as 128, 128 and 44.
            int maxBlock = pubKey.getModulus().bitLength() / 8;
            int offset = 0, i = 0;
            while (inputLen - offset > 0) {
                if (inputLen - offset > maxBlock) {
                    decryptedBytes = cipher.doFinal(encryptedBytes, offset, maxBlock);
                } else {
                    decryptedBytes = cipher.doFinal(encryptedBytes, offset, inputLen - offset);
                }
                out.write(decryptedBytes, 0, decryptedBytes.length);
                i++;
                offset = i * maxBlock;
            }
            return out.toString();
        } catch (Throwable th) {
            // Any failure, such as a bad key or bad padding, comes out as an unchecked
            // RuntimeException that wraps the cause.
            throw new RuntimeException(th);
        }
    }

    public static String md5Hex(String str) {
        if (str == null || str.length() == 0) {
            throw new IllegalArgumentException(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        }
        StringBuilder stringBuilder = new StringBuilder();
        try {
            MessageDigest instance = MessageDigest.getInstance(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            instance.update(str.getBytes());
            for (byte b : instance.digest()) {
                // Masks the signed byte to 0–255. A value below 16 gives one hex digit, so the pad
                // string is added first and every byte yields two characters.
                int i = b & 255;
                if (i < 16) {
                    stringBuilder.append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    stringBuilder.append(Integer.toHexString(i));
                } else {
                    stringBuilder.append(Integer.toHexString(i));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

}

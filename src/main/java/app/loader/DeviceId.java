/*
 * Builds one device id per process and caches it. A fixed prefix, the build properties, a random
 * UUID and a system setting are joined and hashed by hashHex, then a timestamp from ServerClock is
 * appended.
 */
package app.loader;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.codec.StringDecoderHelper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceId {

    private static final String salt = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    private static volatile String cachedId = null;

    public static String hashHex(String str) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // The digest is read as a positive BigInteger. toString(16) drops leading zeros, so
            // the loop pads on the left until there are 32 characters.
            StringBuilder hex = new StringBuilder(new BigInteger(1, md.digest(str.getBytes())).toString(16));
            while (hex.length() < 32) {
                hex.insert(0, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            new StringBuilder().append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(e.getMessage());
        }
        return sb.toString();
    }

    public static String getDeviceId(Context context) {
        String str;
        if (cachedId != null) {
            return cachedId;
        }
        String androidId = "";
        try {
            // A failed lookup leaves this part empty instead of aborting the id.
            str = Settings.System.getString(context.getContentResolver(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            androidId = str;
        } catch (Throwable th) {

        }
        // A random UUID is mixed in, so the id differs on every process start. Only cachedId keeps
        // it stable within one run.
        String uuid = UUID.randomUUID().toString();
        long ts = ServerClock.currentServerTime();
        String raw = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE + Build.DISPLAY + Build.HOST + Build.ID + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.TAGS + Build.TYPE + Build.USER + uuid + androidId;
        // The result is the hex hash followed by the decimal server time in milliseconds.
        cachedId = hashHex(raw) + ts;
        return cachedId;
    }
}

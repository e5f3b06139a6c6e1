/*
 * Converts text to and from a Base64-wrapped gzip form: encode compresses the UTF-8 bytes and then
 * Base64-encodes them, and decode reverses both steps.
 */
package app.resource;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** A packed resource text: the text gzip-compressed, as Base64. */
public class ResourceDecoder {
    public static String encode(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The gzip stream is closed before the bytes are taken, so its trailer is written;
            // NO_WRAP keeps the result on one line.
            try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /** The packed text, or "" when the input is not one. */
    public static String decode(String packed) {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(packed, Base64.DEFAULT)))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }
}

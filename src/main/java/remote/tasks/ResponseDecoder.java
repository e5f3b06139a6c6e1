package remote.tasks;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The data field of an API answer comes Base64-encoded. */
public class ResponseDecoder {

    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}

package app.signing;

import okhttp3.FormBody;
import okhttp3.MediaType;

/** What the downloaders share for POST requests: the JSON body type and form fields given as text. */
public class HttpRequestHelper {
    public static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    /** Adds each "name=value" of "a=1&b=2" to the form. */
    public static void addFormFields(String fields, FormBody.Builder form) {
        for (String pair : fields.split("&")) {
            if (pair.isEmpty()) continue;
            int equals = pair.indexOf('=');
            if (equals < 0) form.add(pair, "");
            else form.add(pair.substring(0, equals), pair.substring(equals + 1));
        }
    }
}

/*
 * Carries a failed fetch to EventBus subscribers, which match it to their own request by owner and
 * code; the payload is the one given with the request.
 */
package app.webview;

import android.util.Log;

/** A page that could not be fetched for its owner, posted on the EventBus. */
public class WebCodeFailureEvent {

    private final Object owner;
    private final int code;
    private final String url;
    private final Exception error;
    private final Object payload;

    public WebCodeFailureEvent(Object owner, int code, String url, Exception error, Object payload) {
        this.owner = owner;
        this.code = code;
        this.url = url;
        this.error = error;
        this.payload = payload;
    }

    public Object getOwner() {
        return owner;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public Exception getError() {
        return error;
    }

    public String getMessage() {
        // String.valueOf gives "null" when the exception has no message.
        return String.valueOf(error.getMessage());
    }

    public Object getPayload() {
        return payload;
    }

    public void showError() {
        // Logs a warning under the tag "WebCode", with the address that was asked for.
        Log.w("WebCode", url, error);
    }
}

/*
 * Resolves a URL and a second string for one result and reports them through a MessageCallback on
 * the activity's UI thread. fetch finds the ExtendedItem registered under the result's id, puts
 * the replacement into its secondary URL, then either reports at once when the result has no extra
 * value or sends a request with that value inserted. onResponse reads two strings from the JSON
 * reply and passes them to onSuccess; failed requests and JSON errors go to onError. Both paths
 * post to the UI thread and then call finish.
 */
package remote.tasks;

import static app.codec.StringDecoderHelper.decodeString;
import app.web2.BaseParser;
import app.web2.MessageCallback;
import app.web2.WebCodeLoader;
import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailTask extends BaseParser {
    private final ExtendedResult item;
    private final String replacement;
    private final WebCodeLoader host;
    /**
     * Receives both outcomes: onError and onSuccess are called on this same callback.
     */
    private final MessageCallback errorCallback;

    public DetailTask(ExtendedResult item, String replacement, WebCodeLoader host, MessageCallback errorCallback) {
        super(host.getContext());
        this.item = item;
        this.replacement = replacement;
        this.host = host;
        this.errorCallback = errorCallback;
    }

    public void onError(Exception e) {
        host.getActivity().runOnUiThread(() -> notifyError(e));
        // finish runs straight after posting and does not wait for the callback to run on the UI
        // thread.
        finish();
    }

    private void notifyError(Exception e) {
        this.errorCallback.onError(e);
    }

    public void onSuccess(String str, Object obj) {
        host.getActivity().runOnUiThread(() -> notifyResult(str, obj));
        finish();
    }

    private void notifyResult(String str, Object obj) {
        this.errorCallback.onSuccess(str, obj);
    }

    @Override
    protected void fetch(RequestSender requestSender) {
        String key = item.getId();
        // The loader must hold an ExtendedItem under this id; a missing entry fails with
        // NullPointerException on the next line, another type with ClassCastException.
        ExtendedItem channel = (ExtendedItem) this.host.getItem(key);
        // replaceAll reads the pattern as a regex and the replacement as a replacement string, so
        // a dollar sign or backslash in replacement is interpreted, not copied.
        String secondaryUrl = channel.getSecondaryUrl().replaceAll(decodeString(new byte[]{}, new byte[]{}), this.replacement);
        String extraValue = this.item.getExtraValue();

        // A null extra value means no second request: the URL is reported directly, with the
        // decoded constant as the second value.
        if (extraValue == null) {
            onSuccess(secondaryUrl.replaceAll(decodeString(new byte[]{}, new byte[]{}), ""), decodeString(new byte[]{}, new byte[]{}));
        } else {
            // The reply arrives later in onResponse or onFailure.
            requestSender.send(secondaryUrl.replaceAll(decodeString(new byte[]{}, new byte[]{}), extraValue));
        }
    }

    @Override
    protected void onFailure(WebCodeFailureEvent webCodeFailureEvent) {
        // The failure event's own details are not passed on; the callback always sees a
        // NullPointerException with a fixed message.
        onError(new NullPointerException(decodeString(new byte[]{}, new byte[]{})));
    }

    @Override
    protected void onResponse(WebCodeSuccessEvent webCodeSuccessEvent) {
        String responseString = webCodeSuccessEvent.getBody();
        try {
            JSONObject json = new JSONObject(responseString);
            String url = json.getString(decodeString(new byte[]{}, new byte[]{}));
            String name = json.getString(decodeString(new byte[]{}, new byte[]{}));
            // replace, unlike replaceAll, removes literal occurrences and not a regex match.
            url = url.replace(decodeString(new byte[]{}, new byte[]{}), "");
            onSuccess(url, name);
        } catch (JSONException e) {
            // A reply that is not JSON or lacks either key lands here.
            onError(e);
        }
    }
}

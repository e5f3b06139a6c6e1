/*
 * Loads the page list for one BookEntry. fetch fills the repository's URL template with the
 * entry's page id and sends it. onResponse checks the status, RSA-decrypts an embedded string and
 * reads url/title pairs from it. The repository is looked up by the entry's session key, so
 * setConfigKey must be called before construction. Results reach the ResultCallback through the
 * loader's UI-thread helpers as a failure, as done when the list is empty, or as a success with a
 * BaseResult.
 */
package app.loader;

import android.widget.Toast;

import app.codec.StringDecoderHelper;

import app.web2.BaseParser;
import app.web2.BaseResult;
import app.web2.ChannelInfo;
import app.web2.ResultCallback;
import app.web2.WebCodeLoader;

import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageListTask extends BaseParser {

    private final BookEntry request;
    private final FlowRepository store;
    private final ResultCallback callback;
    private final WebCodeLoader activity;

    public PageListTask(WebCodeLoader activity, BookEntry request, ResultCallback callback) {
        super(activity.getContext());
        this.activity = activity;
        this.request = request;
        this.callback = callback;
        this.store = (FlowRepository) activity.getItem(request.getConfigKey());
    }

    @Override
    protected void fetch(RequestSender sender) {
        // replaceAll treats the placeholder as a regular expression and the page id as a
        // replacement string, so a $ or a backslash in the page id is interpreted, not copied.
        String reportUrl = store.getTemplate().replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), request.getPageId());
        sender.send(WebCodeLoader.fillPlaceholders(activity.getContext(), reportUrl));
    }

    @Override
    protected void onResponse(WebCodeSuccessEvent event) {
        String json = WebCodeLoader.stripLineBreaks(event.getBody());
        try {
            JSONObject response = new JSONObject(json);
            int code = response.getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // A non-200 status is shown as a toast and is also reported as a failure with the
            // server message.
            if (code != 200) {
                String ts = response.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                showMessage(ts);
                activity.failOnUi(callback, new Exception(ts));
                return;
            }
            JSONObject data = response.getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            String encryptedArray = data.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // A decryption error throws RuntimeException, which the JSONException handler below
            // does not catch.
            String decryptedArray = Crypto.rsaDecrypt(encryptedArray, Crypto.keyPrefix);
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            // Only the first object of the decrypted array is read.
            JSONArray array = new JSONArray(decryptedArray)
                    .getJSONObject(0)
                    .getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String url = WebCodeLoader.cleanText(object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                String title = object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                // Entries are keyed by cleaned URL in insertion order. A repeated URL keeps its
                // first position but takes the later title.
                map.put(url, title);
            }
            // An empty list is reported as done, not as a success with an empty map.
            if (map.size() == 0) {
                activity.runOnUiDone(callback);
            } else {
                String sessionKey = request.getConfigKey();
                ChannelInfo loginInfo = activity.getItem(sessionKey);
                // Title and type come from the item stored under the session key, the same lookup
                // the constructor uses for the repository.
                BaseResult baseResult = new BaseResult(event.getUrl(), loginInfo.getTitle(), sessionKey, map, loginInfo.getType());
                activity.succeedOnUi(callback, baseResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.failOnUi(callback, e);
        }
    }

    @Override
    protected void onFailure(WebCodeFailureEvent failure) {
        activity.failOnUi(callback, failure.getError());
    }

    public void showMessage(final String msg) {
        activity.getActivity().runOnUiThread(() -> want2show(msg));
    }

    private void want2show(final String msg) {
        Toast.makeText(activity.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Runs one search against the ExtendedItem named by the request's config key and reports through a
 * ResultCallback on the UI thread. fetch puts the request's tag into the primary URL, fills
 * remaining placeholders through WebCodeLoader and sends it. onResponse checks a status code,
 * decodes an inner payload with ResponseDecoder, and reads only the last element of its list: a
 * page cursor and the name-value pairs of its nested array. An empty map ends in runOnUiDone,
 * otherwise an ExtendedResult with the pairs and cursor goes to succeedOnUi; errors and non-200
 * statuses go to failOnUi.
 */
package remote.tasks;

import android.widget.Toast;

import static app.codec.StringDecoderHelper.decodeString;
import app.web2.BaseParser;
import app.web2.ChannelInfo;
import app.web2.ResultCallback;
import app.web2.WebCodeLoader;
import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTask extends BaseParser {
    private static final String sharedValue = decodeString(new byte[]{}, new byte[]{});
    private final WebCodeLoader host;
    private final ItemEntry request;
    private final ResultCallback callback;
    private final ExtendedItem config;

    public SearchTask(WebCodeLoader webCodeLoader, ItemEntry searchParams, ResultCallback requestSendCallback) {
        super(webCodeLoader.getContext());

        this.host = webCodeLoader;
        this.request = searchParams;
        this.callback = requestSendCallback;
        // Looked up once, so the entry's config key must already be set; a missing entry fails
        // later in fetch, a wrong type here with ClassCastException.
        this.config = (ExtendedItem) webCodeLoader.getItem(searchParams.getConfigKey());
    }

    /**
     * Toast must be shown from the UI thread, while onResponse may run elsewhere.
     */
    public void showToastOnUiThread(String message) {
        host.getActivity().runOnUiThread(() -> toast(message));
    }

    private void toast(String message) {
        Toast.makeText(host.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void fetch(RequestSender requestSender) {
        String primaryUrl = config.getPrimaryUrl();
        // quoteReplacement makes a dollar sign or backslash in the tag literal; the pattern itself
        // is still a regex.
        String cleanUrl = primaryUrl.replaceAll(decodeString(new byte[]{}, new byte[]{}), Matcher.quoteReplacement(request.getTag()));
        String finalUrl = WebCodeLoader.fillPlaceholders(host.getContext(), cleanUrl);
        requestSender.send(finalUrl);
    }

    @Override
    protected void onFailure(WebCodeFailureEvent webCodeFailureEvent) {
        host.failOnUi(callback, webCodeFailureEvent.getError());
    }

    @Override
    protected void onResponse(WebCodeSuccessEvent webCodeSuccessEvent) {
        String response = webCodeSuccessEvent.getBody();
        String cleanedResponse = WebCodeLoader.stripLineBreaks(response);
        try {
            JSONObject jsonResponse = new JSONObject(cleanedResponse);
            int statusCode = jsonResponse.getInt(decodeString(new byte[]{}, new byte[]{}));
            // A non-200 status is both shown to the user and reported as a failure, and the method
            // stops there.
            if (statusCode != 200) {
                String errorMessage = jsonResponse.getString(decodeString(new byte[]{}, new byte[]{}));
                showToastOnUiThread(errorMessage);
                host.failOnUi(callback, new Exception(errorMessage));
                return;
            }

            String data = jsonResponse.getString(decodeString(new byte[]{}, new byte[]{}));
            // The inner string is decoded before parsing, so its JSON only exists after
            // ResponseDecoder has run.
            data = ResponseDecoder.decode(data);

            JSONObject json2 = new JSONObject(data);
            LinkedHashMap<String, String> items = new LinkedHashMap<>();
            JSONArray listArray = json2.getJSONArray(decodeString(new byte[]{}, new byte[]{}));
            // Stays null when the list is empty; that case then takes the runOnUiDone path, so a
            // null cursor never reaches ExtendedResult.
            String cursor = null;
            if (listArray.length() != 0) {
                // Only the last list element is read; earlier elements are skipped.
                JSONObject lastObj = listArray.getJSONObject(listArray.length() - 1);
                JSONObject pageIndex = lastObj.getJSONObject(decodeString(new byte[]{}, new byte[]{}));
                cursor = pageIndex.getString(decodeString(new byte[]{}, new byte[]{}));

                // Keeps the text before the first occurrence of the marker; contains is checked
                // first because indexOf would give -1 and substring would throw.
                if (cursor.contains(decodeString(new byte[]{}, new byte[]{}))) {
                    int index = cursor.indexOf(decodeString(new byte[]{}, new byte[]{}));
                    cursor = cursor.substring(0, index);
                }

                JSONArray itemsArray = lastObj.getJSONArray(decodeString(new byte[]{}, new byte[]{}));
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject itemObj = itemsArray.getJSONObject(i);
                    String name = itemObj.getString(decodeString(new byte[]{}, new byte[]{}));
                    name = WebCodeLoader.cleanText(name);
                    String value = itemObj.getString(decodeString(new byte[]{}, new byte[]{}));
                    // LinkedHashMap keeps the items in array order; a repeated cleaned name
                    // overwrites the earlier value, so the map can hold fewer entries than the
                    // array.
                    items.put(name, value);
                }
            }

            if (items.size() == 0) {
                host.runOnUiDone(callback);
            } else {
                String configKey = request.getConfigKey();
                // Looked up again from the loader, this time as ChannelInfo, for the title and
                // type of the result.
                ChannelInfo config = host.getItem(configKey);
                // The response URL becomes the id and the config key the title, while the cursor
                // is kept as the extra value for a follow-up request.
                ExtendedResult searchResult = new ExtendedResult(webCodeSuccessEvent.getUrl(), config.getTitle(), configKey, items, config.getType(), cursor);
                host.succeedOnUi(callback, searchResult);
            }
        } catch (JSONException e) {
            // Unlike ListTask, a JSON error here is also reported to the callback.
            e.printStackTrace();
            host.failOnUi(callback, e);
        }
    }
}

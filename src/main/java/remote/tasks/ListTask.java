/*
 * Turns a response that has already arrived into a list of ItemEntry objects for the loader,
 * without sending a request of its own. The constructor keeps the success event and reads its
 * payload as the ExtendedItem that supplies site-wide fields. fetch strips line breaks from the
 * body, shows the message when the status code is not 200, and otherwise builds one ItemEntry per
 * element of a nested array and passes the list to deliverList. A JSON error is only printed, so
 * neither a list nor a message is delivered then.
 */
package remote.tasks;

import static app.codec.StringDecoderHelper.decodeString;
import app.match.BaseParams;
import app.web2.ChannelInfo;
import app.web2.HtmlUtils;
import app.web2.WebCodeLoader;
import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListTask extends HtmlUtils {
    private static final String label = decodeString(new byte[]{}, new byte[]{});
    private final ExtendedItem requestData;
    private final WebCodeSuccessEvent response;

    public ListTask(WebCodeSuccessEvent webCodeSuccessEvent, WebCodeLoader webCodeLoader) {
        super(webCodeLoader, (ChannelInfo) webCodeSuccessEvent.getPayload());
        // The payload must be an ExtendedItem; anything else throws ClassCastException here, after
        // the superclass has already been given it as ChannelInfo.
        this.requestData = (ExtendedItem) webCodeSuccessEvent.getPayload();
        this.response = webCodeSuccessEvent;
    }

    /**
     * Nothing is requested, so neither request callback has work to do.
     */
    @Override
    protected void onFailure(WebCodeFailureEvent webCodeFailureEvent) {
    }

    @Override
    protected void onResponse(WebCodeSuccessEvent webCodeSuccessEvent) {
    }

    @Override
    protected void fetch(RequestSender requestSender) {
        // Parses the event given to the constructor; the RequestSender is never used.
        String responseString = response.getBody();
        String cleanedResponse = WebCodeLoader.stripLineBreaks(responseString);
        try {
            JSONObject json = new JSONObject(cleanedResponse);
            int code = json.getInt(decodeString(new byte[]{}, new byte[]{}));
            // Any code other than 200 is treated as an error whose message is shown, and no list
            // is delivered.
            if (code != 200) {
                String message = json.getString(decodeString(new byte[]{}, new byte[]{}));
                showMessage(message);
            } else {
                JSONObject dataObject = json.getJSONObject(decodeString(new byte[]{}, new byte[]{}));
                JSONArray itemsArray = dataObject.getJSONArray(decodeString(new byte[]{}, new byte[]{}));
                ArrayList<BaseParams> items = new ArrayList<>();
                // One entry per array element in array order; a missing key in any element throws
                // JSONException and drops the whole list.
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject itemObj = itemsArray.getJSONObject(i);
                    // Site-wide values from requestData are interleaved with per-item strings, so
                    // the order must match ItemEntry's constructor; the last argument becomes the
                    // tag that SearchTask later puts into its URL.
                    ItemEntry paramsN = new ItemEntry(
                            requestData.getSiteId(),
                            itemObj.getString(decodeString(new byte[]{}, new byte[]{})),
                            requestData.getSiteName(),
                            itemObj.getString(decodeString(new byte[]{}, new byte[]{})),
                            requestData.getSiteUrl(),
                            itemObj.getString(decodeString(new byte[]{}, new byte[]{})),
                            itemObj.getString(decodeString(new byte[]{}, new byte[]{})),
                            itemObj.getString(decodeString(new byte[]{}, new byte[]{})),
                            requestData.getKey(),
                            itemObj.getString(decodeString(new byte[]{}, new byte[]{}))
                    );
                    items.add(paramsN);
                }
                deliverList(items);
            }
        } catch (JSONException e) {
            // The error is printed and then swallowed; the caller gets no signal that parsing
            // failed.
            e.printStackTrace();
        }
    }
}

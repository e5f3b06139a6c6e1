/*
 * Turns a JSON list response, already carried in a success event, into BookEntry objects and
 * passes them to deliverList. The event's payload is used twice: it is cast to ChannelInfo for the
 * superclass and to FlowRepository for the site fields, so it must implement both. fetch never
 * uses the sender. It parses the stored body directly. The onResponse and onFailure callbacks do
 * nothing.
 */
package app.loader;

import app.codec.StringDecoderHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.match.BaseParams;

import app.web2.ChannelInfo;
import app.web2.HtmlUtils;
import app.web2.WebCodeLoader;

import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

public class BookListTask extends HtmlUtils {

    private static final String TAG = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    private final FlowRepository store;
    private final WebCodeSuccessEvent request;

    public BookListTask(WebCodeSuccessEvent request, WebCodeLoader activity) {
        super(activity, (ChannelInfo) request.getPayload());
        // This is the same object the superclass received as ChannelInfo. A payload that is not a
        // FlowRepository throws ClassCastException here.
        this.store = (FlowRepository) request.getPayload();
        this.request = request;
    }

    @Override
    protected void onResponse(WebCodeSuccessEvent success) {

    }

    @Override
    protected void fetch(RequestSender sender) {
        String json = WebCodeLoader.stripLineBreaks(request.getBody());
        try {
            JSONObject response = new JSONObject(json);
            int code = response.getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // Any status other than 200 shows the server's message and delivers no list at all.
            if (code != 200) {
                String ts = response.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                showMessage(ts);
                return;
            }
            JSONObject data = response.getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            JSONArray array = data.getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            ArrayList<BaseParams> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Site id, name, URL and key come from the repository and the other fields from
                // the item. The item's link is resolved against the request URL before it is
                // stored.
                BaseParams mangaInfo = new BookEntry(store.getSiteId(), object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})), store.getSiteName(), object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})), store.getSiteUrl(), object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})), WebCodeLoader.resolveUrl(request.getUrl(), object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))), object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})), store.getKey(), object.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                list.add(mangaInfo);
            }
            deliverList(list);
        } catch (JSONException e) {
            // Malformed JSON or a missing key is only printed. deliverList is then never reached,
            // and the caller gets nothing.
            e.printStackTrace();
        }
    }

    @Override
    protected void onFailure(WebCodeFailureEvent failure) {

    }
}

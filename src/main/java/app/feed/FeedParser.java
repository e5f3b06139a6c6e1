/*
 * Parses a successful web response as JSON and turns each item of the configured array into a
 * FeedEntry. Only items whose name-list value contains a configured keyword are kept, and the
 * survivors go to deliverList. A missing array or any JSON error ends the request through
 * onFinished instead, with nothing delivered. Items are read entirely through FeedConfig's key
 * names, so every key except the two optional id keys must exist on each item.
 */
package app.feed;

import app.match.BaseParams;
import app.signing.UnicodeEscaper;
import app.web2.ChannelInfo;
import app.web2.HtmlUtils;
import app.web2.WebCodeLoader;
import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;
import app.codec.StringDecoderHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedParser extends HtmlUtils {
    private static final String[][] FALLBACK_TABLE = new String[][]{};
    private final FeedConfig config;
    private final WebCodeLoader callback;
    private static final String DECODED_TEXT =StringDecoderHelper.decodeString( new byte[]{}, new byte[]{});
    private final WebCodeSuccessEvent request;

    public FeedParser(WebCodeSuccessEvent mainGuide, WebCodeLoader backgroundGuide) {
        super(backgroundGuide, (ChannelInfo) mainGuide.getPayload());
        this.request = mainGuide;
        this.callback = backgroundGuide;
        this.config = (FeedConfig) mainGuide.getPayload();

    }

    @Override
    protected void fetch(RequestSender background) {

        try {
            ArrayList<BaseParams> list = new ArrayList<>();
            // The body goes through the loader's unicode-unescape and line-break helpers before
            // JSONObject parses it.
            String body = WebCodeLoader.stripLineBreaks(UnicodeEscaper.unescapeUnicode(request.getBody()));
            JSONArray items = WebCodeLoader.getJsonArrayByPath(new JSONObject(body),config.getItemsKey());

            if (items == null) {
                this.callback.onFinished();
                return;
            }

            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);

                String id2 = null;
                String id;
                // Both id keys are optional: an absent key leaves id or id2 null instead of
                // throwing like the getString calls below.
                if(item.has(config.getPrimaryKey2())){
                    id = item.getString(config.getPrimaryKey2());
                }else {
                    id = null;
                }
                String userid;
                if(item.has(config.getSecondaryKey2())){
                    id2 = item.getString(config.getSecondaryKey2());
                }
                // The secondary id wins when it is non-empty. Otherwise a non-empty primary id is
                // mapped through FALLBACK_TABLE. When both are empty, userid keeps id2, which is
                // null or empty.
                if(android.text.TextUtils.isEmpty(id2)&&!android.text.TextUtils.isEmpty(id)){
                    userid = WebCodeLoader.lookup(id, FALLBACK_TABLE);
                }else {
                    userid = id2;
                }

                // Each getString throws JSONException when its key is missing. That aborts the
                // whole response in the catch below and drops the items already collected.
                String title = item.getString(config.getNameKey());
                String documentId = item.getString(config.getPrimaryKey());
                String CloseParseFromUrl = item.getString(config.getUrlKey());
                String documentUrl = item.getString(config.getCategoryKey());

                String time = item.getString(config.getDescriptionKey());

                String gptrate = item.getString(config.getSecondaryKey());

                boolean videoExist = false;
                // A keyword here only needs to be a substring of the name-list value, while
                // FeedPageResolver needs it to equal a whole segment split by the list separator.
                String[] videoKeys = WebCodeLoader.splitIfMatches(config.getKeywordNames(),StringDecoderHelper.decodeString( new byte[]{}, new byte[]{}));
                if(videoKeys.length==1&&videoKeys[0].equals(StringDecoderHelper.decodeString( new byte[]{}, new byte[]{}))){
                    // a single wildcard entry accepts every item
                    videoExist = true;
                }else {
                    for (String videoKey : videoKeys) {
                        if (documentId.contains(videoKey)) {
                            //假如 找到有
                            videoExist = true;
                            break;
                        }
                    }
                }


                if (videoExist) {
                    //过滤
                    list.add(new FeedEntry(config.getSiteId(), userid, config.getSiteName(), documentUrl, config.getSiteUrl(), title, time, gptrate, config.getKey(), this.request.getTitle(), documentId, CloseParseFromUrl));
                }


            }
            // Reached only after every item parsed without error; an empty list is still
            // delivered.
            deliverList(list);
        } catch (JSONException e) {
            e.printStackTrace();
            this.callback.onFinished();
        }
    }

    @Override
    protected void onFailure(WebCodeFailureEvent event) {

    }

    @Override
    protected void onResponse(WebCodeSuccessEvent mainGuide){}
}

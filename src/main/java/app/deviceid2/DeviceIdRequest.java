/*
 * Requests the channel list for the app id and turns each entry into a ChannelParams handed to
 * deliverList. fetch waits for the OAID from UMConfigure, then posts a form with two decoded
 * fields and the app id, signed with the secret, a timestamp and a random string. onResponse
 * parses the JSON reply. A nonzero status only shows a message; JSON errors and transport failures
 * are dropped without calling deliverList.
 */
package app.deviceid2;

import android.os.Build;

import app.codec.StringDecoderHelper;
import app.match.BaseParams;
import app.web2.HtmlUtils;
import app.web2.WebCodeLoader;
import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdRequest extends HtmlUtils {
    private final AppCredentials credentials;
    private static final String encodedKey = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    private WebCodeLoader host;

    public DeviceIdRequest(AppCredentials obj, WebCodeLoader host) {
        super(host, obj);
        this.credentials = obj;
        this.host = host;
    }

    @Override
    protected void fetch(RequestSender sender) {
        // Sending waits for the OAID callback, which also supplies the value of one header.
        UMConfigure.getOaid(host.getContext(), oaid -> submitRequest(sender, oaid));
    }

    private void submitRequest(RequestSender rs, String oaid) {
        String url = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        okhttp3.RequestBody body = new FormBody.Builder()
                .add(
                        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),
                        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})
                )
                .add(
                        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),
                        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})
                )
                .add(
                        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),
                        credentials.getAppId()
                )
                .build();
        String signature3 = "" + System.currentTimeMillis(); //时间戳
        String signature2 = WebSettings2.randomString(32); // 随机数字符串
        // Same scheme as the other requests in this package: secret, timestamp, decoded constant
        // and random string, hashed and then lower-cased.
        String sign = WebSettings2.hash(credentials.getSecret()+signature3+ StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) +signature2).toLowerCase();

        Request request = null;
        try {
            request = new okhttp3.Request.Builder()
                    .addHeader(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), credentials.getChannel())
                    .addHeader(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), signature3)
                    .addHeader(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), signature2)
                    .addHeader(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), sign)
                    .addHeader(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Build.MODEL)
                    .addHeader(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Build.BRAND)
                    .addHeader(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Build.VERSION.RELEASE)// android OS版本
                    .addHeader(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), oaid)
                    .addHeader(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), credentials.getAppToken())
                    .addHeader(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), String.valueOf(body.contentLength()))
                    .url(url)
                    .post(body)
                    .build();
        } catch (IOException e) {
            e.printStackTrace();
        }
        rs.send(request, RequestSender.RequestMode.DEFAULT);
    }

    /**
     * Transport failures end here with no callback, so the caller gets neither a list nor an
     * error.
     */
    @Override protected void onFailure(WebCodeFailureEvent e) {

    }

    @Override
    protected void onResponse(WebCodeSuccessEvent result) {
        String response = WebCodeLoader.stripLineBreaks(result.getBody());

        try {
            JSONObject json = new JSONObject(response);
            int status = json.getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // On a nonzero status the message goes to showMessage and deliverList is not called.
            if (status != 0) {
                showMessage(json.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                return;
            }

            JSONArray items = json.getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            ArrayList<BaseParams> list = new ArrayList<>();
            JSONObject item;
            ChannelParams params;
            for (int i = 0; i < items.length(); i++) {
                item = items.getJSONObject(i);
                // Argument order matters: site id, site name, site URL and key come from the
                // credentials, and six entry fields fill positions two, four, six to eight and
                // ten, the last being the channel; the token stays unset.
                params = new ChannelParams(
                        credentials.getSiteId(),
                        item.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})),
                        credentials.getSiteName(),
                        item.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})),
                        credentials.getSiteUrl(),
                        item.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})),
                        item.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})),
                        item.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})),
                        credentials.getKey(),
                        item.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                );
                list.add(params);
            }// end for
            // Runs only after every entry has parsed, because one bad entry throws JSONException
            // and nothing is delivered; an empty array delivers an empty list.
            deliverList(list);
        } catch (JSONException go) {
            go.printStackTrace();
        }
    }
}

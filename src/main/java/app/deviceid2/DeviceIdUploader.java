/*
 * Sends one channel value with signed device headers and turns the reply into a BaseResult of
 * ordered label/value pairs for a ResultCallback. The constructor looks up the AppCredentials with
 * the config key set on the ChannelParams. fetch waits for the OAID, then posts the request.
 * onResponse and onFailure report back through the host's failOnUi, succeedOnUi or runOnUiDone.
 */
package app.deviceid2;

import android.os.Build;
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

import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdUploader extends BaseParser {
    private final ChannelParams info;
    private final ResultCallback callback;
    private final WebCodeLoader host;
    private final AppCredentials credentials;

    public DeviceIdUploader(WebCodeLoader host, ChannelParams info, ResultCallback callback) {
        super(host.getContext());
        this.host = host;
        this.info = info;
        this.callback = callback;
        // The key is the token given to setConfigKey; the stored item must be an AppCredentials,
        // or the cast throws ClassCastException.
        this.credentials = (AppCredentials) host.getItem(info.getConfigKey());
    }

    @Override protected void fetch(RequestSender sender) {
        UMConfigure.getOaid(host.getContext(), oaid -> postDeviceId(sender, oaid));
    }

    private void postDeviceId(RequestSender rs, String oaid) {
        String url = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        // Post body
        RequestBody body = new FormBody.Builder()
                .add(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), info.getChannel())
                .build();
        String signature3 = "" + System.currentTimeMillis(); //时间戳
        String signature2 = WebSettings2.randomString(32); // 随机数字符串
        // Same scheme as the other requests here: secret, timestamp, decoded constant and random
        // string, hashed and then lower-cased.
        String sign = WebSettings2.hash(credentials.getSecret()+signature3+StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})+signature2).toLowerCase();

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

    @Override protected void onFailure(WebCodeFailureEvent e) {
        // Unlike the reporter, this passes the event's own error on to the callback.
        host.failOnUi(callback, e.getError());
    }

    @Override protected void onResponse(WebCodeSuccessEvent e) {
        String response = WebCodeLoader.stripLineBreaks(e.getBody());

        try {
            JSONObject json = new JSONObject(response);
            int status = json.getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            if (status != 0) {
                String message = json.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                showMessage(message);
                host.failOnUi(callback, new Exception(message));
                return;
            }

            // The list sits three levels deep; a missing level throws JSONException, and the catch
            // below reports that as a failure.
            JSONArray result = json.getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                    .getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                    .getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // An empty list fails with a decoded message, while an empty pair map further down
            // ends with runOnUiDone instead.
            if (result.length() == 0) {
                host.failOnUi(callback, new
                        Exception(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
                return;
            }

            // Only the first list element is read, and its array supplies the pairs.
            JSONArray channelOrder =
                    result.getJSONObject(0).getJSONArray(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // LinkedHashMap keeps the server's order; a repeated cleaned key keeps its first
            // position but takes the last value.
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            JSONObject each;
            for (int i = 0; i < channelOrder.length(); i++) {
                each = channelOrder.getJSONObject(i);
                map.put(WebCodeLoader.cleanText(each.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))),
                        each.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
            }
            // No pairs ends the call as done, with neither a result nor an error.
            if (map.size() == 0) {
                host.runOnUiDone(callback);
                return;
            }

            String k = info.getConfigKey();
            ChannelInfo chn = host.getItem(k);
            // Title and type come from the item stored under the same key, and the URL is the one
            // the event reports.
            host.succeedOnUi(callback,
                    new BaseResult(e.getUrl(), chn.getTitle(), k, map, chn.getType())
            );
        } catch (JSONException go) {
            go.printStackTrace();
            host.failOnUi(callback, go);
        }
    }

    /**
     * Only shows a toast; onResponse still reports the failure itself through failOnUi.
     */
    public void showMessage(String message) {
        host.getActivity().runOnUiThread(()->toast(message));
    }

    private void toast(String message) {
        Toast.makeText(host.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Posts one payload with signed device headers and turns the JSON reply into a single result
 * string for a MessageCallback. fetch first asks UMConfigure for the OAID, and only its callback
 * builds and sends the request. The reply arrives in onResponse or onFailure, which both end in
 * fail or succeed. Those two post the listener call to the UI thread and then call finish.
 */
package app.deviceid2;

import android.os.Build;
import android.widget.Toast;

import app.codec.StringDecoderHelper;
import app.web2.BaseParser;
import app.web2.MessageCallback;
import app.web2.WebCodeLoader;
import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdReporter extends BaseParser {
    private final String payload;
    private final MessageCallback listener;
    private final WebCodeLoader host;
    private final AppCredentials credentials;

    public DeviceIdReporter(AppCredentials credentials, String payload, WebCodeLoader host, MessageCallback listener) {
        super(host.getContext());
        this.credentials = credentials;
        this.payload = payload;
        this.host = host;
        this.listener = listener;
    }

    @Override protected void fetch(RequestSender sender) {
        // The OAID lookup reports through a callback, and the request is sent only from inside it;
        // the OAID also fills one header.
        UMConfigure.getOaid(host.getContext(), oaid -> sendDeviceId(sender, oaid));
    }

    private void sendDeviceId(RequestSender rs, String oaid) {
        String url = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});

        // Post body
        RequestBody body = new FormBody.Builder()
                .add(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), payload)
                .build();
        String signature3 = "" + System.currentTimeMillis(); //时间戳
        String signature2 = WebSettings2.randomString(32); // 随机数字符串
        // The signature hashes the secret, the millisecond timestamp, a decoded constant and the
        // 32-character random string in that order, then lower-cases the hash; the same timestamp
        // and random string are also sent as headers.
        String sign = WebSettings2.hash(credentials.getSecret()+signature3 +StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})  +signature2).toLowerCase();

        // body.contentLength declares IOException, which is why the builder sits in a try; on that
        // path the trace is printed and request keeps its null value.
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
        // The failure event itself is not passed on; the listener always gets a
        // NullPointerException carrying a decoded message.
        fail(new NullPointerException(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
    }

    @Override protected void onResponse(WebCodeSuccessEvent e) {
        String response = e.getBody();

        try {
            JSONObject json = new JSONObject(response);
            int status = json.getInt(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            // On a nonzero status the server's message is both toasted and used as the exception
            // text given to fail.
            if (status != 0) {
                String message = json.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                showMessage(message);
                fail(new Exception(message));
                return;
            }

            json = json.getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));

            String orderNo = json.getString(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));

            String tag = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            // pageUrl stays null when the data has no nested object under that key, because the
            // JSONException from the lookup is swallowed.
            String pageUrl = null;
            try {
                pageUrl = json.getJSONObject(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).toString();
            } catch (JSONException ign) {
            }
            // Orders with this suffix get fixed page data and another tag
            if (orderNo.endsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                // The four decoded key/value pairs replace any pageUrl taken from the reply, so
                // the nested object is ignored for these orders.
                JSONObject fixedPage = new JSONObject();
                fixedPage.put(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),
                        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                fixedPage.put(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),
                        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                fixedPage.put(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),
                        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                fixedPage.put(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),
                        StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                pageUrl = fixedPage.toString();
                tag = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            }

            // The result is the order number alone, or the order number, a decoded separator and
            // the page JSON text; for example order A1 with page {x} gives A1, the separator, then
            // {x}.
            succeed(pageUrl != null ? orderNo + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + pageUrl : orderNo, tag);
        } catch (JSONException go) {
            go.printStackTrace();
            fail(go);
        }
    }

    /**
     * Posts the error to the UI thread but calls finish at once on the current thread, so finish
     * may run before the listener does.
     */
    public void fail(Exception error) {
        this.host.getActivity().runOnUiThread(() -> reportError(error));
        finish();
    }

    public void succeed(String result, Object js) {
        host.getActivity().runOnUiThread(() -> reportResult(result, js));
        finish();
    }

    /**
     * Only shows a toast and does not end the request; onResponse calls fail right after it.
     */
    public void showMessage(String message) {
        host.getActivity().runOnUiThread(() -> toast(message));
    }

    private void reportError(Exception error) {
        listener.onError(error);
    }

    private void reportResult(String result, Object js) {
        listener.onSuccess(result, js);
    }

    private void toast(String message) {
        Toast.makeText(host.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}

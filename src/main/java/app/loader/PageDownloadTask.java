/*
 * Downloads a line-based list for one page URL and rewrites each line into a signed absolute URL.
 * It writes the text to a per-day cache folder and reports the file path to a MessageCallback.
 * fetch sends one signed request with device headers. onResponse rewrites the body, deletes other
 * days' cache entries and saves the file under the md5 of the page URL. Both outcomes are posted
 * to the UI thread through reportResult or reportError, and each of these then calls finish.
 */
package app.loader;

import app.codec.StringDecoderHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Request;

import app.signing.FileUtils;

import app.web2.BaseParser;
import app.web2.MessageCallback;
import app.web2.WebCodeLoader;

import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;

public class PageDownloadTask extends BaseParser {

    private final String baseUrl;
    private final WebCodeLoader activity;
    private final String urlPrefix;
    private final MessageCallback listener;

    public PageDownloadTask(String url, WebCodeLoader activity, MessageCallback listener) {
        super(activity.getContext());
        this.baseUrl = url;
        // The prefix is the page URL with one fixed substring removed. It is put in front of every
        // plain response line.
        this.urlPrefix = this.baseUrl.replace(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), "");
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void fetch(RequestSender sender) {
        String deviceId = DeviceId.getDeviceId(activity.getContext());
        // The second getDeviceId call in the URL returns the cached value, so the header and the
        // URL carry the same id.
        Request request = new Request.Builder()
                .addHeader(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                .addHeader(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                .addHeader(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), deviceId)
                .url(baseUrl + Crypto.signUrl(baseUrl) + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + DeviceId.getDeviceId(activity.getContext()) + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                .build();
        sender.send(request, RequestSender.RequestMode.DEFAULT);
    }

    @Override
    protected void onResponse(WebCodeSuccessEvent event) {
        String html = event.getBody();
        String prefix = urlPrefix + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        String sign = Crypto.signUrl(prefix);
        // Each occurrence of one marker in the body is replaced by a signed prefix URL before the
        // body is split into lines.
        html = html.replace(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), prefix + sign);
        String[] rows = html.split("\n");
        StringBuilder builder = new StringBuilder();
        for (String row : rows) {
            // Lines that start with the marker pass through unchanged. Every other line, empty
            // ones included, becomes urlPrefix plus the line plus its signature.
            if (row.startsWith(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                builder.append(row);
            } else {
                String img = urlPrefix + row;
                builder.append(img).append(Crypto.signUrl(img));
            }
            builder.append("\n");
        }
        try {
            Date date = new Date();
            String dateString = new SimpleDateFormat(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Locale.getDefault()).format(date);
            File cacheDir = new File(activity.getContext().getCacheDir(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            if (cacheDir.exists()) {
                File[] caches = cacheDir.listFiles();
                if (caches != null) {
                    for (File cache : caches) {
                        // Deletes every cache entry whose name is not today's date string, so only
                        // the current day's folder is kept.
                        if (!cache.getName().equals(dateString))
                            FileUtils.deleteSafely(cache);
                    }
                }
            }
            File newDir = new File(cacheDir, dateString);
            // The name is the md5 of the page URL plus a suffix. Downloading the same URL again on
            // the same day overwrites the earlier file.
            File target = new File(newDir, Crypto.md5Hex(baseUrl) + StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            if (!target.exists()) {
                File parent = target.getParentFile();
                if (!parent.exists())
                    parent.mkdirs();
                target.createNewFile();
            }
            FileOutputStream os = new FileOutputStream(target);
            os.write(builder.toString().getBytes());
            os.close();
            reportResult(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + target.getAbsolutePath(), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            // Any I/O or formatting error is reported as a NullPointerException with a fixed
            // message, and the original exception is dropped.
            reportError(new NullPointerException(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
        }
    }

    @Override
    protected void onFailure(WebCodeFailureEvent failure) {
        // A transport failure is reported the same way, with a fixed message instead of the
        // failure's own error.
        reportError(new NullPointerException(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
    }

    public void reportError(final Exception e) {
        activity.getActivity().runOnUiThread(() -> notifyError(e));
        // finish runs right after posting, before the UI thread delivers the error.
        finish();
    }

    private void notifyError(final Exception e) {
        listener.onError(e);
    }

    public void reportResult(final String key, final Object value) {
        activity.getActivity().runOnUiThread(() -> notifySuccess(key, value));
        finish();
    }

    private void notifySuccess(final String key, final Object path) {
        listener.onSuccess(key, path);
    }
}

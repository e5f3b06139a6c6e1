/*
 * Resolves a play address on a thread of its own. It fetches url, adding the config's User-Agent
 * and Referer headers when they are set, and runs the config's regex over the page. It formats the
 * last group of the first match and hands the result to the callback on the UI thread, with the
 * referer as the extra. Any failure, including a bad regex or no match, goes to onError instead.
 * cancel may be called from any thread: it sets a flag that is checked before each callback is
 * posted, and it aborts the running request.
 */
package app.web2;

import android.app.Activity;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Fetches a page and finds the play address in it by the rule of a {@link ParserConfig}. */
public class ResolveThread extends Thread {

    private static final OkHttpClient client = new OkHttpClient();
    private final Activity activity;
    private final ParserConfig config;
    private final String url;
    private final MessageCallback callback;
    private volatile boolean cancelled;
    private volatile Call call;

    public ResolveThread(Activity activity, ParserConfig config, String url, MessageCallback callback) {
        this.activity = activity;
        this.config = config;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (!TextUtils.isEmpty(config.getUserAgent())) builder.header("User-Agent", config.getUserAgent());
            if (!TextUtils.isEmpty(config.getReferer())) builder.header("Referer", config.getReferer());
            call = client.newCall(builder.build());
            String page;
            try (Response response = call.execute(); ResponseBody body = response.body()) {
                page = body == null ? "" : body.string();
            }
            Matcher matcher = Pattern.compile(config.getRegex()).matcher(page);
            if (!matcher.find()) {
                throw new IllegalStateException("no address in " + url);
            }
            // When the regex has no groups, groupCount is 0, so the whole match is taken.
            String value = ScrapeRule.applyFormat(matcher.group(matcher.groupCount()), config.getFormat());
            if (!cancelled) activity.runOnUiThread(() -> callback.onSuccess(value, config.getReferer()));
        } catch (Exception e) {
            if (!cancelled) activity.runOnUiThread(() -> callback.onError(e));
        }
    }

    public void cancel() {
        cancelled = true;
        Call running = call;
        if (running != null) running.cancel();
    }
}

/*
 * Renders a page in an off-screen WebView so that its scripts run, then reads the final HTML back
 * through JavaScript and posts it on the EventBus. A main-frame error or a timeout posts a failure
 * instead. All the work runs on the UI thread. The webView field also serves as the done flag:
 * release clears it, and onHtml and fail do nothing once it is null, so each loader posts at most
 * one event.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads a page in a WebView that is not shown, so that its scripts run, and posts the page's
 * HTML for the owner as a {@link WebCodeSuccessEvent} (or a {@link WebCodeFailureEvent}).
 */
public class WebPageLoader {

    private final Activity activity;
    private final Object owner;
    private final int code;
    private final String url;
    private final Object payload;
    private final int options;
    private WebView webView;

    /**
     * @param options seconds to wait for the page before it counts as failed; 0 waits for it
     */
    public WebPageLoader(Activity activity, Object owner, int code, String url, Object payload, int options) {
        this.activity = activity;
        this.owner = owner;
        this.code = code;
        this.url = url;
        this.payload = payload;
        this.options = options;
        // A WebView has to be created and used on the UI thread, so loading is posted there.
        activity.runOnUiThread(this::load);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void load() {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                // onPageFinished can fire more than once, but only the first result to arrive is
                // posted.
                view.evaluateJavascript("document.documentElement.outerHTML", html -> onHtml(finishedUrl, html));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of images, scripts or frames are ignored; only a failure of the page
                // itself counts.
                if (request.isForMainFrame()) {
                    fail(new IOException(String.valueOf(error.getDescription())));
                }
            }
        });
        if (options > 0) {
            // The timer is never cancelled; if the page has already finished, fail finds webView
            // null and does nothing.
            new Handler(Looper.getMainLooper()).postDelayed(() -> fail(new IOException("timeout")), options * 1000L);
        }
        webView.loadUrl(url);
    }

    private void onHtml(String finishedUrl, String html) {
        if (webView == null) return;
        try {
            // evaluateJavascript returns the value as a JSON string literal; wrapping it in an
            // array lets JSONArray remove the quotes and undo the escapes.
            String text = new JSONArray("[" + html + "]").getString(0);
            release();
            // Events from here carry no title, and they name the address where the page finished
            // loading.
            EventBus.getDefault().post(new WebCodeSuccessEvent(owner, code, finishedUrl, text, payload, null));
        } catch (JSONException e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        if (webView == null) return;
        release();
        EventBus.getDefault().post(new WebCodeFailureEvent(owner, code, url, e, payload));
    }

    private void release() {
        webView.stopLoading();
        webView.destroy();
        webView = null;
    }
}

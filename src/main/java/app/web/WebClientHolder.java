package app.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dorralin.plus.R;

import app.sniffer.MediaSniffer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Finds the media address of pages. Each queued request's page loads in a WebView inside the given layout (a layout
 * that is not on screen keeps it hidden); the first media address the page asks for goes to the listener as a
 * DownloadItem. The requests are handled one after another.
 */
public class WebClientHolder {
    private static final long TIMEOUT = 30000;
    private final Activity activity;
    private final LinearLayout container;
    private final LinkedList<LoadRequest> queue = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = () -> fail(null);
    private DownloadListener listener;
    private WebView webView;
    private LoadRequest state;
    private String endpoint;
    private boolean stopped, pageOpened;

    public WebClientHolder(Activity activity, Object owner, LinearLayout container, int theme) {
        this.activity = activity;
        this.container = container;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void enqueue(LoadRequest request) {
        if (stopped) return;
        queue.add(request);
        if (state == null || !state.isActive()) next();
    }

    /** The media address last found. */
    public String resolveEndpoint() {
        return endpoint;
    }

    /** The request being (or last) handled; it is active until its media address is found or it fails. */
    public LoadRequest getState() {
        return state;
    }

    /** Whether stop() has ended this holder: it takes no more requests. */
    public boolean isActive() {
        return stopped;
    }

    /** The requests not yet handled, the current one included. */
    public int size() {
        return queue.size() + (state != null && state.isActive() ? 1 : 0);
    }

    public void stop() {
        stopped = true;
        queue.clear();
        handler.removeCallbacks(timeout);
        if (state != null) state.setActive(false);
        if (webView != null) {
            webView.stopLoading();
            container.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /** The parse rule of configs whose key the address contains, or null. */
    public static JSONObject findParserConfig(Context context, JSONObject configs, String url) {
        if (configs == null || url == null) return null;
        Iterator<String> keys = configs.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (url.contains(key) && configs.optJSONObject(key) != null) return configs.optJSONObject(key);
        }
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void next() {
        state = queue.poll();
        if (state == null) return;
        state.setActive(true);
        pageOpened = false;
        if (webView == null) {
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.setWebViewClient(client);
            container.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (listener != null) listener.onStart();
        handler.postDelayed(timeout, TIMEOUT);
        webView.loadUrl(state.getPath());
    }

    private final WebViewClient client = new WebViewClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Map<String, String> headers = request.getRequestHeaders();
            boolean mainFrame = request.isForMainFrame();
            activity.runOnUiThread(() -> requested(url, headers, mainFrame));
            return null;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) fail(String.valueOf(error.getDescription()));
        }
    };

    // The page's own request opens it; a media address it asks for after that is the one looked for
    private void requested(String url, Map<String, String> headers, boolean mainFrame) {
        if (stopped || state == null || !state.isActive()) return;
        if (mainFrame) {
            pageOpened = true;
            return;
        }
        if (!pageOpened || MediaSniffer.guessType(url) == null) return;
        handler.removeCallbacks(timeout);
        state.setActive(false);
        endpoint = url;
        DownloadItem item = new DownloadItem(state.getName(), state.getCategory(), state.getSource(), state.getPath(),
                state.getOwner(), MediaSniffer.guessType(url), url, headers, null);
        if (listener != null) listener.onComplete(item);
        if (!stopped) next();
    }

    private void fail(String message) {
        if (stopped || state == null || !state.isActive()) return;
        handler.removeCallbacks(timeout);
        state.setActive(false);
        if (webView != null) webView.stopLoading();
        if (listener != null) listener.onFailure(message != null ? message : activity.getString(R.string.search_no_media));
        if (!stopped) next();
    }
}

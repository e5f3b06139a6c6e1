/*
 * Loads an address in a WebView shown inside an alert dialog and reports once, through the
 * optional callback, whether it loaded. Three events race to answer: the page finishing, an error
 * on the main frame, or the timeout. The answered flag lets only the first of them through.
 * JavaScript and DOM storage are switched on so that scripted pages can run.
 */
package app.parser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a page in a dialog (a notice, or a page that sets the cookies a source needs) and
 * tells the callback whether it loaded.
 */
public class WebPage {

    public interface Callback {
        void onResult(boolean loaded);
    }

    private final Callback callback;
    /**
     * Set by the first answer; later events, such as onPageFinished firing after an error, are
     * ignored.
     */
    private boolean answered;

    public WebPage(boolean clearCache, Activity activity, String title, String url, int timeout) {
        this(clearCache, activity, title, url, timeout, null);
    }

    /**
     * @param timeout seconds to wait for the page before it counts as not loaded; 0 waits for it
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebPage(boolean clearCache, Activity activity, String title, String url, int timeout, Callback callback) {
        this.callback = callback;
        // WebView and the dialog are UI objects, so this constructor has to run on the main
        // thread.
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (clearCache) {
            webView.clearCache(true);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                answer(true);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of subresources, such as images or sub-frames, do not count as the page
                // failing.
                if (request.isForMainFrame()) {
                    answer(false);
                }
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Destroys the WebView however the dialog closes, whether through OK or another way.
        dialog.setOnDismissListener(d -> webView.destroy());
        dialog.show();
        if (timeout > 0) {
            // The product is computed as a long so large second counts cannot overflow an int; if
            // the page has already answered, this later false is swallowed.
            new Handler(Looper.getMainLooper()).postDelayed(() -> answer(false), timeout * 1000L);
        }
        webView.loadUrl(url);
    }

    private void answer(boolean loaded) {
        if (answered) return;
        answered = true;
        if (callback != null) {
            callback.onResult(loaded);
        }
    }
}

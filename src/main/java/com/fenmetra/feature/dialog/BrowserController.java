package com.fenmetra.feature.dialog;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * State of the plugin's browser dialog: its WebView, the pending file-chooser callback and the
 * Context links are opened from.
 */
class BrowserController {
    WebView webView;
    ValueCallback<Uri[]> fileChooserCallback;
    Context context;
}

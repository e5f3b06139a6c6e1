/*
 * Lets the WebView load URLs beginning with one decrypted prefix and hands every other URL to the
 * default WebViewClient handling.
 */
package com.fenmetra.feature.dialog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import rxc.internal.operators.CryptoBox;

class UrlFilterClient extends WebViewClient {

    final BrowserController browserController;

    UrlFilterClient(BrowserController browserController) {
        this.browserController = browserController;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // URLs with the decrypted prefix are loaded by the WebView itself
        if (url.startsWith(CryptoBox.decrypt("0C0285679C042A08"))) {
            return false;
        }
        // Any other URL, including one that differs from the prefix only in letter case, falls
        // through to the base class decision.
        return super.shouldOverrideUrlLoading(view, url);
    }
}

// Stand-in for AgentWeb's WebViewClient base (see AgentWeb.java): with OpenOtherPageWays.DISALLOW a link to another
// app (any scheme but http and https) is not followed.
package com.just.agentweb;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {

    DefaultWebClient.OpenOtherPageWays openOtherPageWays;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return opensOtherApp(request.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return opensOtherApp(Uri.parse(url));
    }

    private boolean opensOtherApp(Uri uri) {
        String scheme = uri.getScheme();
        return openOtherPageWays == DefaultWebClient.OpenOtherPageWays.DISALLOW
                && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }
}

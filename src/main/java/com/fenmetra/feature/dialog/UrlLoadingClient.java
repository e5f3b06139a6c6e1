/*
 * Stops a WebView from following links by itself. Each navigation that the WebView offers to
 * shouldOverrideUrlLoading is passed to UrlHandler.handleUrl, together with the context reached
 * through FileFeature's BrowserController. The method steps a state string through a switch loop,
 * the same way the dismiss listener in this package does. Its only return statement answers true,
 * which under the WebViewClient contract tells the WebView not to load the URL on its own.
 */
package com.fenmetra.feature.dialog;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenmetra.feature.util.UrlHandler;

/**
 * Package-private WebViewClient subclass. Only the one method below changes the default behaviour;
 * everything else is inherited from WebViewClient.
 */
class UrlLoadingClient extends WebViewClient {
    /**
     * The context handed to UrlHandler is read through fileFeature.browserController on every call
     * rather than stored here. A controller or context set later is therefore the one that gets
     * used.
     */
    final FileFeature fileFeature;

    UrlLoadingClient(FileFeature fileFeature) {
        this.fileFeature = fileFeature;
    }

    /**
     * Overrides the String-URL form of this callback. Newer platform versions may call the
     * WebResourceRequest overload instead, which this class does not override.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starting state. Its hash picks the first case, and each case below either acts and sets
        // a new state or returns.
        String checker = "\u06db\u06d8\u06e8\u06db\u06e7\u06e8\u06d8\u06db\u06d6\u06e1\u06eb\u06e8\u06e5" +
                "\u06da\u06df\u06e0\u06d7\u06e4\u06e0\u06e7\u06d7\u06df\u06e5\u06d9\u06d8\u06d8\u06e7\u06e6\u06dc\u06d8" +
                "\u06e6\u06ec\u06db\u06d6\u06db\u06e0\u06d9\u06e6\u06e5\u06e7\u06dc\u06d8\u06dc\u06dc\u06d7\u06dc" +
                "\u06d8\u06d7\u06db\u06d7\u06d6\u06d8\u06e5\u06e2\u06e5\u06d8\u06df\u06e6\u06d6\u06e1\u06d9\u06e5" +
                "\u06e4\u06eb\u06df\u06d9\u06d7\u06df\u06e1\u06e1\u06dc\u06e7\u06da\u06d6\u06d8\u06e1\u06db\u06e0" +
                "\u06eb\u06e7\u06e5\u06dc\u06e7\u06e6\u06db\u06e7\u06ec\u06e4\u06d9\u06e0\u06da\u06e1\u06e1\u06d8" +
                "\u06da\u06ec\u06e5\u06d8\u06e5\u06d8\u06d8\u06e7\u06d8\u06df\u06e5\u06df\u06d8\u06d7\u06e7\u06d9" +
                "\u06e4\u06ec\u06eb\u06df\u06e2";
        loop:
        while (true) {
            // The constant XOR mask is applied to the state's hash. The result must equal a case
            // label exactly for anything other than the default case to run.
            switch (checker.hashCode() ^ 0x32A ^ 0x160 ^ 0x348 ^ 0x1EF ^ 0x2F9 ^ 0x3CE ^ 0x026 ^
                    0x1C8 ^ 0x28F ^ 0x3AF ^ 0x11D ^ 0x276 ^ 0x02A ^ 0x12A ^ 0x268 ^ 0x89FAAEA6) {
                // Only advances the state and does not touch the URL.
                case -1659711737:
                    checker = "\u06d9\u06d6\u06d8\u06e7\u06e6\u06df\u06e1\u06d9\u06db\u06e1" +
                            "\u06e2\u06ec\u06e1\u06e0\u06ec\u06df\u06d8\u06e5\u06d8\u06e5\u06dc" +
                            "\u06e5\u06d6\u06e1\u06e6\u06d8\u06e7\u06d6\u06d8\u06d8\u06dc\u06e5" +
                            "\u06e7\u06d8\u06da\u06e8\u06d8\u06d8\u06db\u06e7\u06df\u06e1\u06d8" +
                            "\u06eb\u06df\u06db\u06e1\u06e6\u06e2\u06d8\u06d8\u06e4\u06eb\u06e8" +
                            "\u06e0\u06db\u06eb\u06d9\u06e2\u06dc\u06d8\u06d8\u06d9\u06e2\u06db" +
                            "\u06e7\u06e5\u06e4\u06e4\u06e5\u06e7\u06e1\u06dc\u06d8\u06e1\u06e6" +
                            "\u06d6\u06d8\u06dc\u06dc\u06ec\u06d6\u06db\u06e8\u06d8\u06eb\u06da" +
                            "\u06d8\u06e1\u06dc\u06e2\u06e8\u06d7\u06da\u06e2\u06d9\u06d6\u06d8" +
                            "\u06e2\u06e6\u06e6\u06d6\u06d6\u06d6\u06eb\u06e6";
                    continue loop;
                case -381301135:
                    checker = "\u06e6\u06eb\u06eb\u06e1\u06d8\u06d9\u06da\u06e7\u06dc\u06d8\u06dc" +
                            "\u06d9\u06da\u06d8\u06e5\u06e5\u06e4\u06eb\u06df\u06db\u06d6\u06d8" +
                            "\u06e2\u06e7\u06df\u06e8\u06d8\u06e8\u06e4\u06e2\u06e0\u06e6\u06e0" +
                            "\u06df\u06ec\u06e6\u06d8\u06da\u06da\u06e0\u06e8\u06e7\u06e2\u06d9" +
                            "\u06e0\u06d6\u06d8\u06ec\u06d7\u06ec\u06e6\u06e5\u06d9\u06e6\u06df" +
                            "\u06eb\u06e4\u06e8\u06e6\u06d8\u06d7\u06d8\u06e2\u06eb\u06df\u06d7" +
                            "\u06df\u06eb\u06e1\u06e2\u06da\u06e0\u06ec\u06dc\u06d7\u06db\u06e7" +
                            "\u06e2\u06db\u06d6\u06d8\u06d9\u06e8\u06d9\u06e4\u06d7\u06d6";
                    continue loop;
                case 539684329:
                    // The only return in the method, and it answers true. The caller never gets
                    // false from this override, so the WebView does not navigate to the URL
                    // itself.
                    return true;
                case 774192421:
                    // The URL is passed on unchanged, with no check in this method for null or for
                    // its scheme.
                    UrlHandler.handleUrl(fileFeature.browserController.context, url);
                    checker = "\u06e6\u06d8\u06d6\u06d8\u06d8\u06e2\u06db\u06e5\u06e4\u06da\u06dc\u06e4\u06ec\u06e4" +
                            "\u06db\u06da\u06e4\u06d6\u06d8\u06e5\u06e0\u06d8\u06e8\u06e4\u06ec\u06d8\u06e1" +
                            "\u06dc\u06d8\u06e0\u06e6\u06e7\u06d8\u06e6\u06e0\u06df\u06eb\u06d9\u06e6\u06e7" +
                            "\u06e1\u06e2\u06d8\u06d9\u06d7\u06e2\u06da\u06e5\u06e7\u06d6\u06df\u06d9\u06d7" +
                            "\u06e2\u06eb\u06db\u06e8\u06dc\u06d9\u06e8\u06e7\u06e6\u06d7\u06e2\u06db\u06e5" +
                            "\u06db\u06e0\u06e5\u06d8\u06e2\u06dc\u06d6\u06d8\u06ec\u06e5\u06d8\u06d8\u06e5" +
                            "\u06dc\u06ec\u06db\u06ec\u06d6\u06d9\u06dc\u06e2\u06dc\u06eb\u06d6\u06d8\u06da" +
                            "\u06e8\u06db\u06dc\u06d7\u06df\u06e1\u06db\u06ec\u06eb\u06e8\u06ec";
                    continue loop;
                // Another step that only advances the state.
                case 789661686:
                    checker = "\u06d6\u06ec\u06e8\u06e1\u06e4\u06dc\u06d6\u06d7\u06df\u06df\u06ec" +
                            "\u06e6\u06d9\u06e7\u06d9\u06e1\u06d6\u06d8\u06e1\u06ec\u06e1\u06e2" +
                            "\u06e2\u06e5\u06d8\u06e6\u06e2\u06e8\u06db\u06db\u06e5\u06d8\u06ec" +
                            "\u06e6\u06e5\u06db\u06e4\u06e1\u06d8\u06da\u06d7\u06e6\u06d8\u06e6" +
                            "\u06e7\u06e1\u06e0\u06e0\u06db\u06e2\u06d8\u06d8\u06e6\u06d6\u06e5" +
                            "\u06e2\u06db\u06da\u06db\u06e6\u06d8\u06ec\u06da\u06d6\u06d8";
                    continue loop;
                // Unmatched values go back to the switch with the same state.
                default:
                    continue loop;
            }
        }
    }
}

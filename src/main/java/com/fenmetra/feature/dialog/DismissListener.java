/*
 * Responds to a dialog being dismissed by winding down the browser state held in a shared
 * BrowserController. The steps it can take are to stop the controller's WebView from loading,
 * destroy that WebView, and set the controller's fileChooserCallback to null. These actions run
 * inside one loop whose next step is picked from a state string, so their order comes from the
 * chain of state values, not from their position in the source. Because it writes straight into
 * the controller's fields, other code using the same controller sees those changes once the steps
 * have run.
 */
package com.fenmetra.feature.dialog;

import android.content.DialogInterface;

/**
 * Package-private, so only classes in this package can attach it. It keeps no state of its own
 * beyond the controller reference.
 */
class DismissListener implements DialogInterface.OnDismissListener {
    /**
     * onDismiss reads webView from this controller and writes its fileChooserCallback. Both the
     * controller and its webView must therefore be non-null when those steps run, or the calls
     * throw NullPointerException.
     */
    final BrowserController browserController;

    DismissListener(BrowserController browserController) {
        this.browserController = browserController;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Current state. Java defines String.hashCode from the characters alone, so the same text
        // always leads to the same case.
        String checker = "\u06d9\u06e6\u06d9\u06e0\u06db\u06e8\u06d8\u06e5\u06d7\u06e8\u06d8\u06eb\u06df" +
                "\u06e8\u06d8\u06dc\u06d8\u06d9\u06db\u06e0\u06e8\u06df\u06df\u06e6" +
                "\u06d8\u06db\u06e8\u06ec\u06e0\u06d7\u06dc\u06e0\u06e7\u06e1\u06e0\u06da" +
                "\u06e8\u06d8\u06e6\u06dc\u06e5\u06da\u06d8\u06d6\u06da\u06e5\u06e4\u06e4" +
                "\u06dc\u06e5\u06e8\u06df\u06d6\u06d8\u06d8\u06d6\u06e2\u06e4\u06e5" +
                "\u06e8\u06d8\u06e6\u06dc\u06d7\u06da\u06da";
        loop:
        while (true) {
            // The XOR chain is a compile-time constant, so each pass computes one int from checker
            // and jumps to the case label that equals it.
            switch (checker.hashCode() ^ 0x003 ^ 0x182 ^ 0x052 ^ 0x362 ^ 0x057 ^ 0x18F ^ 0x335 ^
                    0x142 ^ 0x216 ^ 0x3B4 ^ 0x110 ^ 0x0C6 ^ 0x1D0 ^ 0x2F7 ^ 0x0A8 ^ 0x88416717) {
                // The only exit from the method. It ends here without touching the controller any
                // further.
                case -179231042:
                    return;
                case 968845275:
                    // Releases the WebView. Under the Android WebView rules, no other method may
                    // be called on it after destroy.
                    browserController.webView.destroy();
                    checker = "\u06d7\u06e8\u06d7\u06df\u06e4\u06d7\u06e7\u06db\u06e8\u06d8" +
                            "\u06e0\u06eb\u06df\u06ec\u06e4\u06e1\u06d8\u06e8\u06dc\u06e4\u06da" +
                            "\u06e8\u06e2\u06ec\u06e2\u06e1\u06e2\u06d9\u06dc\u06df\u06e4\u06e4" +
                            "\u06e6\u06dc\u06e0\u06dc\u06eb\u06d6\u06da\u06e7\u06ec\u06d6\u06ec" +
                            "\u06d8\u06d8\u06ec\u06db\u06e6\u06d8\u06e1\u06d8\u06e6\u06e6\u06e6" +
                            "\u06dc\u06d8\u06e6\u06d9\u06e0\u06df\u06e5\u06e4\u06da\u06d7\u06d6" +
                            "\u06ec\u06dc\u06d8\u06eb\u06e4\u06dc\u06d8\u06e2\u06db\u06d8\u06d8" +
                            "\u06e2\u06e4\u06e8\u06e0\u06e0\u06e8\u06d8\u06e6\u06e2\u06eb\u06e6" +
                            "\u06e6\u06e6\u06d8\u06e2\u06e8\u06d9\u06d9\u06e4\u06d8\u06df\u06e5" +
                            "\u06db\u06e1\u06d7\u06e8\u06eb\u06e5\u06d6\u06d8\u06e1\u06e1\u06e7" +
                            "\u06d8\u06e5\u06ec\u06ec\u06d9\u06e6\u06dc";
                    // Goes back to the switch with the new state instead of falling through into
                    // the next case.
                    continue loop;
                case 1014447011:
                    // Halts any page load still in progress on the controller's WebView.
                    browserController.webView.stopLoading();
                    checker = "\u06da\u06e4\u06e7\u06e6\u06ec\u06e1\u06d8\u06e7\u06dc\u06e7" +
                            "\u06d8\u06db\u06e5\u06e6\u06e5\u06e4\u06e7\u06e8\u06d9\u06d7\u06e7" +
                            "\u06d6\u06e8\u06e5\u06ec\u06d8\u06e7\u06e0\u06e1\u06da\u06eb\u06e8" +
                            "\u06d8\u06db\u06e4\u06e5\u06d8\u06e6\u06d7\u06d8\u06db\u06da\u06eb" +
                            "\u06e8\u06e7\u06e8\u06da\u06e2\u06e6\u06da\u06e6\u06e6\u06d8\u06d9" +
                            "\u06db\u06e2\u06d9\u06da\u06db\u06df\u06e8\u06e0\u06dc\u06e8\u06e7";
                    continue loop;
                // This case and the next one change only the state and take no action on the
                // controller.
                case 1286884025:
                    checker = "\u06e7\u06e7\u06e4\u06d8\u06eb\u06da\u06dc\u06e6\u06e7\u06e6" +
                            "\u06e2\u06db\u06e5\u06e7\u06dc\u06d8\u06e5\u06d7\u06dc\u06d9\u06ec" +
                            "\u06e6\u06e1\u06d7\u06d6\u06da\u06e2\u06e7\u06d9\u06e1\u06da\u06ec" +
                            "\u06e8\u06e7\u06e4\u06e7\u06df\u06df\u06dc\u06eb\u06e4\u06df\u06d8" +
                            "\u06d8\u06df\u06e1\u06e0\u06e0\u06e2\u06d7\u06d6\u06db\u06e2\u06da" +
                            "\u06e1\u06e4\u06da\u06e0\u06e8\u06e4\u06e4\u06e5\u06d8\u06e5\u06d8" +
                            "\u06d7\u06e1\u06db\u06d8\u06da\u06e8\u06e5\u06df\u06e8\u06dc";
                    continue loop;
                case 1351329713:
                    checker = "\u06ec\u06e2\u06da\u06dc\u06e5\u06d8\u06e8\u06e1\u06ec\u06eb" +
                            "\u06df\u06e1\u06dc\u06da\u06d9\u06e4\u06e4\u06d8\u06da\u06d7\u06db" +
                            "\u06e6\u06d9\u06e1\u06dc\u06df\u06d6\u06e6\u06d6\u06d8\u06d6\u06df" +
                            "\u06d9\u06db\u06e2\u06da\u06ec\u06e4\u06d7\u06da\u06d8\u06e8\u06ec" +
                            "\u06dc\u06e0\u06d8\u06ec\u06dc\u06e5\u06e1\u06e8\u06dc\u06df\u06ec" +
                            "\u06e7\u06e6\u06e8\u06e8\u06db\u06d6\u06d8\u06e8\u06d8\u06e7\u06e6" +
                            "\u06da\u06e7\u06ec\u06e8\u06eb\u06e6\u06ec\u06d6\u06ec\u06df\u06dc" +
                            "\u06e7\u06dc\u06d8\u06d7\u06e2\u06e8\u06d8\u06d7\u06d8\u06e5\u06d8" +
                            "\u06d9\u06e6\u06e1\u06d8\u06e5\u06ec\u06e5\u06d9\u06d9\u06e7\u06d8" +
                            "\u06eb\u06e1\u06d8";
                    continue loop;
                case 1723118005:
                    // Clears the controller's reference to the file-chooser callback, so the
                    // controller no longer holds it after the dialog closes.
                    browserController.fileChooserCallback = null;
                    checker = "\u06df\u06d6\u06e6\u06dc\u06ec\u06d8\u06d8\u06dc\u06d6\u06d7" +
                            "\u06e6\u06e1\u06d9\u06dc\u06e7\u06e8\u06dc\u06da\u06e6\u06dc\u06d8" +
                            "\u06d8\u06e8\u06e7\u06e4\u06da\u06df\u06e4\u06da\u06e6\u06ec\u06e8" +
                            "\u06e4\u06e5\u06d8\u06db\u06e8\u06df\u06dc\u06e8\u06dc\u06d8\u06e5" +
                            "\u06e1\u06d6\u06d8\u06e5\u06d6\u06e7\u06dc\u06df\u06db\u06d9\u06e1" +
                            "\u06e6\u06e4\u06ec\u06d7\u06eb\u06e5\u06d8\u06ec\u06d8\u06e6\u06e4" +
                            "\u06e8\u06d6\u06d6\u06e7\u06d6\u06d9\u06e0\u06db\u06d8\u06e6\u06d8";
                    continue loop;
                // Any value that matches no label goes back to the switch with checker left as it
                // is.
                default:
                    continue loop;
            }
        }
    }
}

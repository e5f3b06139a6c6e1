/*
 * Exercises the browser parts without any dialog. A BrowserController is filled in by hand and
 * shared by FileFeature, UrlLoadingClient and DismissListener. A clicked link must be handed to
 * another app, and dismissal must destroy the WebView and clear the file-chooser callback.
 */
package com.fenmetra.feature.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserDialogTest {

    /**
     * The 10 s timeout fails the test if any step blocks.
     */
    @Test(timeout = 10000)
    public void linksLeaveTheViewAndDismissalReleasesIt() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserController controller = new BrowserController();
        controller.context = app;
        controller.webView = new WebView(app);
        // The callback is set non-null so that its clearing on dismissal can be seen.
        controller.fileChooserCallback = value -> { };
        FileFeature feature = new FileFeature();
        feature.browserController = controller;

        // true means the WebView does not load the URL itself. The view intent is started from the
        // application, so it is read from the application's shadow.
        assertTrue(new UrlLoadingClient(feature).shouldOverrideUrlLoading(controller.webView, "https://example.org/f.mp4"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/f.mp4", opened.getDataString());

        // null is passed for the dialog, since no dialog exists in this test.
        new DismissListener(controller).onDismiss(null);
        assertTrue(shadowOf(controller.webView).wasDestroyCalled());
        assertNull(controller.fileChooserCallback);
    }
}

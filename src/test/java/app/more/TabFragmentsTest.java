/*
 * Shows each lazy-loading tab fragment in a bare activity and checks how its first load ends. The
 * short-video tab opens a dialog that holds a WebView. The test fires that page's finish callback
 * by hand and expects one toast and a stopped refresh spinner. The TV tab is polled until its
 * error view shows, again with the spinner stopped. Host.idleUntil does the waiting in both cases.
 */
package app.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorralin.plus.Host;
import com.dorralin.plus.R;
import com.dorralin.plus.Widget.SwipeView.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The short-video and TV tabs, each shown as the home screen's pager shows its current page (the home
 * screen's own first layout stops on the main-pages tab: README, known limits).
 */
@RunWith(RobolectricTestRunner.class)
public class TabFragmentsTest {

    /**
     * The visible hint is set before the commit, so the fragment already counts as visible when it
     * is attached. commitNow attaches it synchronously, so rootView is usable when show returns.
     */
    private static <T extends LazyLoadFragment> T show(T tab) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        tab.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /**
     * Searches the view tree depth-first for the first WebView and returns null when there is
     * none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theShortVideoTabFirstOpensItsSourcePageForATokenAndSaysSoWhenNoneCame() throws Exception {
        ShortVideoFragment tab = show(new ShortVideoFragment());
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        WebView web = find(page.getWindow().getDecorView());
        assertNotNull(web);

        // The toast count is taken before the callback, so the check below ignores any toasts
        // shown earlier.
        int toasts = ShadowToast.shownToastCount();
        // Robolectric's WebView does not really load pages, so the client's finish handler is
        // called directly with the last URL that was loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // The condition is never true, so the call just lets pending work run for the full limit
        // of 100.
        Host.idleUntil(() -> false, 100);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(!((SwipeRefreshLayout) tab.rootView.findViewById(R.id.fragment_short_video_swipe_layout)).isRefreshing());
    }

    @Test
    public void theTvTabShowsItsErrorViewWhenTheSubscriptionHasNoChannels() throws Exception {
        TvChannelFragment tab = show(new TvChannelFragment());
        View error = tab.rootView.findViewById(R.id.fragment_tv_error_tips);
        // idleUntil returns whether the condition came true within the 2000 limit, so a timeout
        // fails this assert.
        assertTrue(Host.idleUntil(() -> error.getVisibility() == View.VISIBLE, 2000));
        assertTrue(!((SwipeRefreshLayout) tab.rootView.findViewById(R.id.fragment_tv_swipe_layout)).isRefreshing());
    }
}

/*
 * Checks that the download screen starts DownloadService twice: once when it opens and again on a
 * pull to refresh. Each start is read in order from the shadow activity's queue of started
 * services. Both must target DownloadService and carry the same int command extra.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorralin.plus.R;

import compat.CompatMediaBase;
import download.DownloadService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    // The command the screen's task list answers to, under the extra's emptied name
    private static void assertStartsTheService(Intent intent) {
        // Only the class name is compared, not the package part of the component.
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        // The default of 0 means an intent without the extra fails the check instead of passing.
        assertEquals(7903113, intent.getIntExtra("", 0));
    }

    @Test
    public void theScreenStartsTheDownloadServiceOnOpeningAndOnPullToRefresh() throws Exception {
        // Built from CompatMediaBase, and the assignment shows that it is a DownloadActivity.
        DownloadActivity activity = Robolectric.buildActivity(CompatMediaBase.class).setup().get();
        ShadowActivity screen = shadowOf(activity);
        assertStartsTheService(screen.getNextStartedService());

        // SwipeRefreshLayout keeps its listener in a private field with no getter. Reflection
        // reads it so onRefresh can be called directly, the way a finished pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.activity_download_swipe_layout))).onRefresh();
        // getNextStartedService takes the next start from the queue, so this sees the refresh's
        // start and not the first one again.
        assertStartsTheService(screen.getNextStartedService());
    }
}

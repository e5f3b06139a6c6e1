/*
 * Runs the splash screen with an ad-config helper that counts requests, opened and closed by
 * try-with-resources. With the permission granted, splash makes one ad request, starts the home
 * screen and finishes. The home screen is then built from that very intent, and its pager is
 * checked: four tabs in a fixed order, opening on tab 1. Without the permission, a dialog is
 * shown, nothing is started within 300 ms and no ad request is made. Row 1 of the static
 * PlaceholderTable.entries is restored after each test, as in the home screen test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorralin.plus.AdConfigStandIn;
import com.dorralin.plus.Host;
import com.dorralin.plus.R;

import app.more.MainPagesFragment;
import app.more.ShortVideoFragment;
import app.more.TvChannelFragment;
import app.more.UserFragment;
import app.strings.PlaceholderTable;
import compat.CompatQueueBase;
import compat.CompatSessionBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    // HomeActivity empties a row of the shared theme table; a new process starts with the whole table
    private final Object[] themeRow = PlaceholderTable.entries[1];

    @After
    public void tearDown() {
        // The table is static, so the home screen built in the first test would otherwise leave
        // that row changed for later tests.
        PlaceholderTable.entries[1] = themeRow;
    }

    @Test
    public void theStartReachesHomeWithItsFourTabs() throws Exception {
        try (AdConfigStandIn ads = new AdConfigStandIn()) {
            Host.grantCheckedPermission();
            SplashActivity splash = Robolectric.buildActivity(CompatSessionBase.class).setup().get();
            // Waits up to 5000 ms for the next started intent; a timeout yields null, as the
            // second test relies on.
            Intent next = Host.awaitNextStarted(splash, 5000);

            assertEquals(1, ads.getRequestCount());
            assertEquals(CompatQueueBase.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
            // created and resumed; its first layout stops on MainPagesFragment's emptied page table (README)
            HomeActivity home = Robolectric.buildActivity(CompatQueueBase.class, next).create().start().resume().get();
            ViewPager pager = home.findViewById(R.id.home_viewpager);
            FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
            assertEquals(4, tabs.getCount());
            assertTrue(tabs.getItem(0) instanceof ShortVideoFragment);
            assertTrue(tabs.getItem(1) instanceof MainPagesFragment);
            assertTrue(tabs.getItem(2) instanceof TvChannelFragment);
            assertTrue(tabs.getItem(3) instanceof UserFragment);
            // The home screen opens on tab 1, the main pages fragment, not on the first tab.
            assertEquals(1, pager.getCurrentItem());
            // The bottom bar holds one child per pager page.
            assertEquals(4, ((ViewGroup) home.findViewById(R.id.home_bottombar_parent)).getChildCount());
        }
    }

    @Test
    public void withoutThePermissionSplashAsksBeforeAnythingElse() throws Exception {
        try (AdConfigStandIn ads = new AdConfigStandIn()) {
            SplashActivity splash = Robolectric.buildActivity(CompatSessionBase.class).setup().get();
            // Without the permission, the dialog is the first thing splash shows.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Nothing started within 300 ms and no ad request show splash waits for the dialog
            // before going on.
            assertNull(Host.awaitNextStarted(splash, 300));
            assertEquals(0, ads.getRequestCount());
        }
    }
}

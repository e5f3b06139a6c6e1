/*
 * Drives the home screen with Robolectric and checks what each input does. setUp creates, starts
 * and resumes it, then keeps its view pager. The tests click bottom-bar children, action-bar views
 * and the back key. They then read the pager position, the next started activity or the latest
 * dialog. Two pieces of static state cross tests: row 1 of PlaceholderTable.entries is saved when
 * the test instance is built and put back after each test, and UserFragment.adReloadRequested is
 * reset by the back test before it is checked.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.dorralin.plus.Host;
import com.dorralin.plus.R;
import com.yzq.zxinglibrary.android.CaptureActivity;

import app.more.UserFragment;
import app.strings.PlaceholderTable;
import compat.CompatEventBase;
import compat.CompatMediaBase;
import compat.CompatQueueBase;
import compat.CompatStorageBase;
import compat.CompatTrackBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen created and resumed: its first layout stops on MainPagesFragment's emptied page table
 * (README, known limits), so the tabs' own views are not part of these tests.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    // HomeActivity empties a row of the shared theme table; a new process starts with the whole table
    private final Object[] themeRow = PlaceholderTable.entries[1];
    /**
     * The screen is built through CompatQueueBase and assigned to HomeActivity, so the compat
     * class is used as that screen.
     */
    private HomeActivity home;
    private ViewPager pager;

    @Before
    public void setUp() {
        // The lifecycle is taken only as far as resume, matching the class comment on where the
        // first layout stops.
        home = Robolectric.buildActivity(CompatQueueBase.class).create().start().resume().get();
        pager = home.findViewById(R.id.home_viewpager);
    }

    @After
    public void tearDown() {
        // The row is put back because the table is static and outlives this test in the same
        // process.
        PlaceholderTable.entries[1] = themeRow;
    }

    /**
     * Returns the bottom bar's child at the given position; the tests rely on child order matching
     * pager page order, so tab 3 leads to page 3.
     */
    private View tab(int index) {
        return ((ViewGroup) home.findViewById(R.id.home_bottombar_parent)).getChildAt(index);
    }

    /**
     * Each call consumes one started intent, so a click followed by one call pairs each click with
     * the screen it opened; null means nothing was started.
     */
    private String started() {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theBottomBarSwitchesTabsAndMarksTheChosenOne() {
        // The chosen tab gets a background tint on its image while the others keep a null tint, so
        // tab 1 being untinted shows the mark moved.
        tab(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertNotNull(tab(3).findViewById(R.id.item_buttombar_image).getBackgroundTintList());
        assertNull(tab(1).findViewById(R.id.item_buttombar_image).getBackgroundTintList());

        // Going back to page 0 shows a tab click also moves the pager backwards.
        tab(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theActionBarOpensSearchHistoryDownloadsAndTheScanner() {
        // the action bar is the main-pages tab's layout; its clicks are the home screen's onClick
        View bar = home.getLayoutInflater().inflate(R.layout.fragment_main, null);
        // Each click is followed by started() before the next click, so the three results come
        // back in click order: search, history, downloads.
        bar.findViewById(R.id.actionbar_search_bar).performClick();
        assertEquals(CompatStorageBase.class.getName(), started());
        bar.findViewById(R.id.main_history).performClick();
        assertEquals(CompatTrackBase.class.getName(), started());
        bar.findViewById(R.id.main_download).performClick();
        assertEquals(CompatMediaBase.class.getName(), started());

        // The permission is granted only for the scanner click; the three earlier clicks run
        // without it.
        Host.grantCheckedPermission();
        bar.findViewById(R.id.action_bar_scan).performClick();
        assertEquals(CaptureActivity.class.getName(), started());
    }

    @Test
    public void aScannedTextOpensTheSubscribeScreenWithIt() {
        Host.grantCheckedPermission();
        // The scanner intent is taken from the queue and answered with RESULT_OK and a text under
        // Host.HIDDEN, as the scanner would return it.
        home.startScanner();
        Intent scan = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(Host.HIDDEN, "https://subscribe.example/list.json"));
        // Handling the result starts the subscribe screen and passes on the same text under the
        // same key.
        Intent subscribe = shadowOf(home).getNextStartedActivity();
        assertEquals(CompatEventBase.class.getName(), subscribe.getComponent().getClassName());
        assertEquals("https://subscribe.example/list.json", subscribe.getStringExtra(Host.HIDDEN));
    }

    @Test
    public void backOffersTheExitDialogWhichLeavesOrGoesToTheUserTab() {
        // The flag is static, so it is cleared first to make the later assertTrue depend on this
        // test alone.
        UserFragment.adReloadRequested = false;
        // onKeyDown returns true, which means back is consumed and a dialog is offered instead of
        // the screen finishing.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The positive button moves the pager to the user tab, page 3, and requests an ad reload;
        // idling the main looper runs work the click posted.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(UserFragment.adReloadRequested);
        assertFalse(home.isFinishing());

        // A second back press shows a new dialog; cancelling it, rather than pressing a button,
        // finishes the screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog again = ShadowDialog.getLatestDialog();
        again.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}

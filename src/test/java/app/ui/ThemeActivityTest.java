/*
 * Checks the theme screen under Robolectric. Each test builds and resumes a fresh screen in setUp,
 * finds the list of colour rows, and clicks views the way a user would. Choices are read back from
 * the preferences store that the screen writes to. The result code is read from the activity's
 * shadow after the back button. The night mode is process-wide, so it is saved when the test
 * object is made and restored after every test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.dorralin.plus.Host;
import com.dorralin.plus.R;

import app.storage.XmlSharedPreferences;
import app.strings.PlaceholderTable;
import compat.CompatWorkerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The theme screen as a new process shows it. Opened from the home screen it stops: HomeActivity empties a
 * row of the theme table first (README, known limits).
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    /**
     * Read at construction, before any test body runs, so tearDown can restore the global default
     * that the mode test changes; without it a later test in the same process would start in a
     * different night mode.
     */
    private final int nightMode = AppCompatDelegate.getDefaultNightMode();
    private ThemeActivity screen;
    private LinearLayout colours;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so its views are laid out
        // before findViewById is used.
        screen = Robolectric.buildActivity(CompatWorkerBase.class).setup().get();
        colours = screen.findViewById(R.id.activity_theme_layout);
    }

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }

    /**
     * Opened anew on each call, so every read sees what the screen has committed up to that
     * moment.
     */
    private SharedPreferences store() {
        return XmlSharedPreferences.open(screen, Host.HIDDEN);
    }

    private View colour(int index) {
        return colours.getChildAt(index);
    }

    @Test
    public void aPickedColourIsStoredMarkedAndReported() {
        // There is one row per table entry, and the third row's name label shows the first column
        // of the third entry.
        assertEquals(PlaceholderTable.entries.length, colours.getChildCount());
        assertEquals(PlaceholderTable.entries[2][0],
                ((TextView) colour(2).findViewById(R.id.item_theme_color_name)).getText().toString());

        // Clicking row 2 must store index 2, show row 2's selection mark and leave row 0's mark
        // hidden; a non-zero row matters here, since a stored 0 would equal the read's default and
        // prove no write.
        colour(2).findViewById(R.id.item_theme_linearlayout_onclick).performClick();
        assertEquals(2, store().getInt(Host.HIDDEN, 0));
        assertEquals(View.VISIBLE, colour(2).findViewById(R.id.item_theme_selected).getVisibility());
        assertEquals(View.INVISIBLE, colour(0).findViewById(R.id.item_theme_selected).getVisibility());

        // After a pick, back finishes with RESULT_OK.
        screen.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aColourfulOptionSwitchesOffAndOnAndNothingIsReportedWhenItIsBack() {
        // Each read uses the opposite of the expected value as its default, so an assertion passes
        // only if the click really stored the value: false after the first click, true after the
        // second.
        screen.findViewById(R.id.item_colorful_textview).performClick();
        assertFalse(store().getBoolean(Host.HIDDEN, true));
        screen.findViewById(R.id.item_colorful_textview).performClick();
        assertTrue(store().getBoolean(Host.HIDDEN, false));

        // With the option back at its starting value, back is expected to finish the screen with
        // RESULT_CANCELED.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void theModeItemSetsTheNightModeItShows() {
        // Starting from MODE_NIGHT_NO makes the switch to follow-system visible.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        screen.findViewById(R.id.item_theme_ui_mode).performClick();
        // the three mode names are emptied alike, so the one shown is always the first: follow the system
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }
}

/*
 * Builds the settings screen, fully set up, for each test and clicks setting rows found by numeric
 * view id. When a click opens a dialog, the helpers take the latest dialog, find its first
 * EditText depth-first, type text and press the positive button. Results are read from the row's
 * state or info text and from the XmlSharedPreferences store opened under Host.HIDDEN. In one case
 * they are read from Android's own preferences.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorralin.plus.Host;
import com.dorralin.plus.R;

import app.storage.StorageDirs;
import app.storage.XmlSharedPreferences;
import app.strings.StringTable;
import compat.CompatTimerBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity screen;

    @Before
    public void setUp() {
        // The screen is built through CompatTimerBase and assigned to SettingsActivity.
        screen = Robolectric.buildActivity(CompatTimerBase.class).setup().get();
    }

    /**
     * The store is opened again on every call, so each read sees what the screen has written by
     * then.
     */
    private SharedPreferences store() {
        return XmlSharedPreferences.open(screen, Host.HIDDEN);
    }

    /**
     * Finds the setting row by id, then the state text inside that row.
     */
    private TextView state(int id) {
        return screen.findViewById(id).findViewById(R.id.item_setting_state);
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Types into the latest dialog's edit field and confirms; idling runs whatever the confirm
     * posted before the caller checks.
     */
    private void enter(String text) {
        EditText edit = findEdit(dialog().getWindow().getDecorView());
        edit.setText(text);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText under the view, or null if there is none.
     */
    private static EditText findEdit(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void everySectionListsItsSettings() {
        // Each section's layout has a fixed number of rows: 9, 5, 8, 3 and 5.
        assertEquals(9, ((LinearLayout) screen.findViewById(R.id.activity_setting_player_layout)).getChildCount());
        assertEquals(5, ((LinearLayout) screen.findViewById(R.id.activity_setting_cacher_layout)).getChildCount());
        assertEquals(8, ((LinearLayout) screen.findViewById(R.id.activity_setting_other_layout)).getChildCount());
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.activity_setting_match_layout)).getChildCount());
        assertEquals(5, ((LinearLayout) screen.findViewById(R.id.activity_setting_ad_layout)).getChildCount());
        // Row 513 starts at "4", and row 770 shows the first entry of the first row of
        // StringTable.strings.
        assertEquals("4", state(513).getText().toString());
        assertEquals(StringTable.strings[0][0], state(770).getText().toString());
    }

    @Test
    public void aSwitchTurnsOnAndOffAgain() {
        // Each default passed to getBoolean is the opposite of the expected value, so a missing
        // key fails both checks; one click stores true and a second stores false.
        screen.findViewById(261).performClick();
        assertTrue(store().getBoolean(Host.HIDDEN, false));
        screen.findViewById(261).performClick();
        assertFalse(store().getBoolean(Host.HIDDEN, true));
    }

    @Test
    public void aNumberOverItsLimitIsRefusedAndOneWithinIsStored() {
        // The dialog opens prefilled with the current value "4". Entering 13 is refused: the row
        // still shows 4 and nothing is stored. Entering 8 is accepted, shown and stored as an int.
        screen.findViewById(513).performClick();
        assertEquals("4", findEdit(dialog().getWindow().getDecorView()).getText().toString());
        enter("13");
        assertEquals("4", state(513).getText().toString());
        assertFalse(store().contains(Host.HIDDEN));

        screen.findViewById(513).performClick();
        enter("8");
        assertEquals("8", state(513).getText().toString());
        assertEquals(8, store().getInt(Host.HIDDEN, 0));
    }

    @Test
    public void aChoiceListOpensAndTheChoiceIsStored() {
        // The choice list has one entry per row of StringTable.strings; picking the first stores
        // 0, and the default -1 makes a missing key fail.
        screen.findViewById(770).performClick();
        AlertDialog list = dialog();
        assertEquals(StringTable.strings.length, list.getListView().getAdapter().getCount());
        list.getListView().performItemClick(null, 0, 0);
        assertEquals(0, store().getInt(Host.HIDDEN, -1));
    }

    @Test
    public void theDownloadFolderIsShownAndAChangedOneStored() {
        // The permission is granted before the click; the dialog opens prefilled with the app's
        // download directory.
        Host.grantCheckedPermission();
        screen.findViewById(517).performClick();
        assertEquals(StorageDirs.getAppDownloadDir(screen).getAbsolutePath(),
                findEdit(dialog().getWindow().getDecorView()).getText().toString());
        enter("/sdcard/Movies");
        // The chosen folder appears in the row's info text, not its state text.
        assertEquals("/sdcard/Movies", ((TextView) screen.findViewById(517).findViewById(R.id.item_setting_info)).getText());
        // the screen opened its store before the permission was granted: Android's own preferences
        assertEquals("/sdcard/Movies", screen.getSharedPreferences(Host.HIDDEN, 0).getString(Host.HIDDEN, null));
    }

    @Test
    public void resetClearsTheSettingsAndShowsTheDefaults() {
        screen.findViewById(513).performClick();
        enter("8");
        // Reset confirms through a platform android.app.AlertDialog rather than the appcompat one,
        // hence the different cast.
        screen.findViewById(R.id.actionbar_refresh).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, the stored key is gone and row 513 shows its default 4 again.
        assertFalse(store().contains(Host.HIDDEN));
        assertEquals("4", state(513).getText().toString());
    }
}

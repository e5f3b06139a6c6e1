/*
 * Checks the custom config editor screen. Invalid JSON is not saved, and valid JSON is saved
 * exactly as typed to the XML-backed preferences. The refresh action, once confirmed, puts back
 * the text the screen loaded at start. The activity is built from CompatCacheBase and used as a
 * CustomJsonActivity.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.dorralin.plus.R;

import app.storage.XmlSharedPreferences;
import compat.CompatCacheBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomJsonActivityTest {

    @Test
    public void customConfigIsCheckedSavedAndReset() {
        // Built from CompatCacheBase, and the assignment shows that this class is a
        // CustomJsonActivity.
        CustomJsonActivity activity = Robolectric.buildActivity(CompatCacheBase.class).setup().get();
        EditText editor = activity.findViewById(R.id.custom_json_edit);
        // The text present after setup is kept as the value that refresh must restore.
        String loaded = editor.getText().toString();
        // the store's file and key names are emptied
        SharedPreferences prefs = XmlSharedPreferences.open(activity, "");

        // An unclosed array is invalid JSON, so saving must leave the store without the entry.
        editor.setText("{\"sites\": [");
        activity.findViewById(R.id.custom_json_save).performClick();
        assertFalse(prefs.contains(""));

        editor.setText("{\"sites\":[{\"key\":\"one\"}]}");
        activity.findViewById(R.id.custom_json_save).performClick();
        // The saved text is stored exactly as typed, with no reformatting.
        assertEquals("{\"sites\":[{\"key\":\"one\"}]}", prefs.getString("", null));

        activity.findViewById(R.id.actionbar_refresh).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button confirmed the reset, and idling the looper lets the reset reach the
        // editor.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(loaded, editor.getText().toString());
    }
}

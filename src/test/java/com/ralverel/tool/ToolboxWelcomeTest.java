/*
 * Checks both answers to the agreement dialog that WelcomeActivity shows on start. Agreeing is
 * stored in preferences, closes the dialog, sets the static state to 1 and opens the permission
 * dialog. Rejecting finishes the activity.
 */
package com.ralverel.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dorralin.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolboxWelcomeTest {
    @Test
    public void agreeingIsRememberedAndStorageIsAskedFor() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.ll_agree).performClick();
        // Stored in the share_date preferences under isAgree; the default false makes a missing
        // value fail the check.
        assertTrue(activity.getSharedPreferences("share_date", 0).getBoolean("isAgree", false));
        assertFalse(agreement.isShowing());
        assertEquals(1, WelcomeActivity.state);
        // This checks identity, not equality: the dialog held by the callback must be the exact
        // one shown last.
        assertTrue(activity.permissionCallback.dialog == ShadowDialog.getLatestDialog());
    }

    @Test
    public void rejectingClosesTheToolbox() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_reject).performClick();
        assertTrue(activity.isFinishing());
    }
}

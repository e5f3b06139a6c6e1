/*
 * Checks two HtmlUtils dialogs by calling their result callbacks directly with canned bodies. The
 * cover tool parses a JSON object out of a page script into HtmlUtils.coverData and shows the
 * cover in a dialog. The tag picker turns each guessed meaning into a chip that copies its text on
 * a long click.
 */
package com.app.main.DialogHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dorralin.plus.R;
import com.ralverel.tool.widget.AutoFlowLayout;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolboxDialogsTest {
    @Test
    public void coverFoundInThePageIsShown() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Loading is shown first so the callback's ending of it can be checked.
        HtmlUtils.showLoading(activity);
        HtmlUtils.CoverTool tool = new HtmlUtils.CoverTool(activity, new EditText(activity));
        // The body holds the object assigned to bpic inside a script, wrapped in parentheses; its
        // data.pic address is the cover that coverData keeps.
        new HtmlUtils$36$1(tool, activity.getWindow().getDecorView())
                .onResult("<script>var bpic=({\"data\":{\"pic\":\"http://127.0.0.1:1/c.jpg\",\"owner\":{\"name\":\"n\"}}});</script>", null);
        assertTrue(!HtmlUtils.isLoading());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.imageview) != null);
        assertEquals("http://127.0.0.1:1/c.jpg", ((Map<?, ?>) HtmlUtils.coverData.get("data")).get("pic"));
    }

    @Test
    public void guessedMeaningsBecomeChipsThatCopy() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HtmlUtils.showLoading(activity);
        // The single entry has two meanings in trans, which give two chips; the second chip's long
        // click puts its text on the clipboard.
        new TagPickerDialog(activity).onResult("[{\"name\":\"yyds\",\"trans\":[\"永远的神\",\"有一说一\"]}]", null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AutoFlowLayout flow = dialog.findViewById(R.id.flow1);
        assertEquals(2, flow.getChildCount());
        flow.getChildAt(1).findViewById(R.id.chip).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("有一说一", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

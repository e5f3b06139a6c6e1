/*
 * Walks four toolbox screens through flows a user would see. A music screen shows song details and
 * downloads the song. A voice screen lists a folder's files in a floating window once permissions
 * are granted. A colour picker dialog previews, cancels and confirms a colour, and a note sheet
 * checks its input. Network calls go to a MockWebServer on loopback, background work is awaited by
 * idling the main looper in a loop, and dialogs are reached through ShadowDialog and searched for
 * their views.
 */
package app.tools.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Looper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.main.DialogHolder.HtmlUtils;
import com.dorralin.plus.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ralverel.tool.MusicActivity;
import com.ralverel.tool.TpwzActivity;
import com.ralverel.tool.VoiceActivity;
import com.ralverel.tool.ZjdActivity;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import app.floatwindow.core.manager.FloatWindowManager;
import app.storage.util.FileUtil;
import shared.colorpicker.widget.ColorWheelView;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ToolboxScreensTest {
    /**
     * Polls up to 300 times, idling the main looper and then sleeping 10 ms, so the wait lasts
     * about 3 seconds. The final assert fails the test on a timeout.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void songInformationIsShownAndTheSongDownloadsUnderItsName() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setBody("mp3-bytes"));
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // An inner-class instance, so the holder is tied to this activity. Its list starts empty.
        MusicActivity.MusicListHolder holder = activity.new MusicListHolder(new ArrayList<>());
        HtmlUtils.showLoading(activity);
        // Song name and artist sit under data.songinfo, and handling this result hides the loading
        // indicator and sets the title.
        new LyricCallback(holder).onResult("{\"data\":{\"songinfo\":{\"songName\":\"晴天\",\"artist\":\"周\"}}}", null);
        assertFalse(HtmlUtils.isLoading());
        assertEquals("晴天", activity.titleView.getText().toString());

        HashMap<String, Object> song = new HashMap<>();
        song.put("url", server.url("/song.mp3").toString());
        // onPrepared is called with a fresh MediaPlayer and a song map whose url points at the
        // mock server. That map is what the download button then fetches.
        new PlayerHolderListener(activity, song).onPrepared(new MediaPlayer());
        activity.downloadButton.performClick();
        // The file is named song name, a dash and the artist, with .mp3 on the end, inside the
        // tool's folder.
        File file = new File(FileUtil.getBaseDir() + "/SN加/音乐搜索器/晴天-周.mp3");
        await(file::exists);
        // The file exists as soon as writing starts, so the test also waits for the loading
        // indicator to hide before reading it.
        await(() -> !HtmlUtils.isLoading());
        assertEquals("mp3-bytes", FileUtil.readFile(file.getPath()));
        server.shutdown();
    }

    @Test
    public void grantedVoiceScreenListsTheVoiceFilesInAFloatingWindow() throws Exception {
        VoiceActivity activity = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        assertEquals("未获取悬浮窗权限", activity.overlayText.getText().toString());
        activity.preferences.edit().putString("qq", "10001").apply();
        // Two files are placed in the folder, so the list below must count exactly 2.
        File dir = new File(FileUtil.getBaseDir() + "/SN加/QQ语音");
        dir.mkdirs();
        new File(dir, "a.amr").createNewFile();
        new File(dir, "b.amr").createNewFile();

        // Drawing overlays is allowed in the shadow settings before the panel hears that both
        // permissions were granted, so the floating window can be shown.
        ShadowSettings.setCanDrawOverlays(true);
        activity.panel.updatePermissionStatus(Arrays.asList(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.SYSTEM_ALERT_WINDOW), true);
        assertEquals("已获取储存权限", activity.storageText.getText().toString());
        assertEquals(View.GONE, activity.overlayButton.getVisibility());
        // The floating window is kept under the key default in the manager's windows map.
        View window = FloatWindowManager.INSTANCE.windows.get("default");
        RecyclerView list = window.findViewById(R.id.rv);
        assertEquals(2, list.getAdapter().getItemCount());
        // The shut button closes the window, which clears the activity's flag and empties the
        // manager's map.
        window.findViewById(R.id.shut).performClick();
        assertFalse(activity.floatShowing);
        assertTrue(FloatWindowManager.INSTANCE.windows.isEmpty());
    }

    @Test
    public void pickedColourBecomesTheBackgroundAndCancelPutsTheOldOneBack() {
        TpwzActivity activity = Robolectric.buildActivity(TpwzActivity.class).setup().get();
        // The starting colour is kept for the comparison after cancel.
        int before = activity.backgroundColor;
        activity.findViewById(R.id.tool_color).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorWheelView wheel = find(dialog.getWindow().getDecorView());
        // Selecting a colour previews it at once on the play icon's background, before any button
        // is pressed.
        wheel.setSelectedColor(Color.RED);
        assertEquals(Color.RED, ((ColorDrawable) activity.playIcon.getBackground()).getColor());
        // The negative button puts the old background back, and idling the looper lets the
        // dialog's click handling finish.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, ((ColorDrawable) activity.playIcon.getBackground()).getColor());

        activity.findViewById(R.id.tool_color).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView()).setSelectedColor(Color.BLUE);
        // Only the positive button stores the chosen colour into backgroundColor.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, activity.backgroundColor);
    }

    /**
     * Searches the dialog's view tree depth-first for the first ColorWheelView, or returns null
     * when there is none. The callers use the result without a null check.
     */
    private static ColorWheelView find(View view) {
        if (view instanceof ColorWheelView) return (ColorWheelView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorWheelView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void noteSheetRefusesAnEmptyNoteAndKeepsAWrittenOne() {
        ZjdActivity activity = Robolectric.buildActivity(ZjdActivity.class).setup().get();
        activity.findViewById(R.id.tool_edit).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // Saving with an empty field keeps the sheet open and sets an error on the input layout.
        sheet.findViewById(R.id.button2).performClick();
        assertTrue(sheet.isShowing());
        assertTrue(((TextInputLayout) sheet.findViewById(R.id.textInputLayout)).getError() != null);
        ((TextInputEditText) sheet.findViewById(R.id.textInputEditText)).setText("记一笔");
        // With text in the field, the same button closes the sheet and puts the note on the
        // screen.
        sheet.findViewById(R.id.button2).performClick();
        assertFalse(sheet.isShowing());
        assertEquals("记一笔", ((TextView) activity.findViewById(R.id.tool_note)).getText().toString());
    }
}

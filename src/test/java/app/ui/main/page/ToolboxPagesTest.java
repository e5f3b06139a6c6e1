/*
 * Checks the tool chip page and the second page by hosting each fragment in a bare activity and
 * clicking its views. Chips start tool screens and are remembered in UsedStore. Long clicks write
 * favourites to a file under FileUtil.getBaseDir(), and section headers fold their section and
 * store that state in the page's preferences. The last test feeds a JSON config to
 * PageLoadCallback2, which turns its options into chips.
 */
package app.ui.main.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.main.data.UsedStore;
import com.dorralin.plus.R;
import com.ralverel.tool.TpysActivity;
import com.ralverel.tool.widget.AutoFlowLayout;

import app.storage.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolboxPagesTest {
    /**
     * Places the fragment in the activity's content view; commitNow runs the transaction at once,
     * so the fragment's views exist when this returns.
     */
    private static <T extends Fragment> T host(T fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void toolChipOpensItsScreenAndIsRemembered() {
        ChipListPage page = host(new ChipListPage());
        View chip = page.flowLayout1.getChildAt(0).findViewById(R.id.chip);
        chip.performClick();
        // The first chip of the first section starts TpysActivity, and its name "图片压缩" becomes the
        // first entry of the used list.
        Intent started = shadowOf(page.requireActivity()).getNextStartedActivity();
        assertEquals(TpysActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("图片压缩", UsedStore.getInstance().getUsedList().get(0));
    }

    @Test
    public void favouriteIsAddedListedAndRemoved() throws Exception {
        ChipListPage page = host(new ChipListPage());
        // Long-clicking the second chip of the second section writes its name into the favourites
        // file.
        page.flowLayout2.getChildAt(1).findViewById(R.id.chip).performLongClick();
        String file = FileUtil.getBaseDir() + "/SN加/.功能收藏";
        assertTrue(FileUtil.readFile(file).contains("头像大全"));

        page.floatingButton.performClick();
        assertTrue(page.favoritesDialog.isShowing());
        assertEquals(1, page.favoritesList.getAdapter().getItemCount());

        ChipListPage.ItemAdapter adapter = (ChipListPage.ItemAdapter) page.favoritesList.getAdapter();
        // A long click on the only favourite asks for confirmation; confirming leaves an empty
        // JSON array in the file and closes the favourites dialog.
        new ItemLongClickListener(adapter, 0).onLongClick(page.favoritesList);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("[]", FileUtil.readFile(file));
        assertFalse(page.favoritesDialog.isShowing());
    }

    @Test
    public void sectionHeaderFoldsItsSectionAndRemembersIt() {
        ChipListPage page = host(new ChipListPage());
        // The fold state is kept with the section's number as key, "3" here, and false means
        // folded.
        page.tabButton3.performClick();
        assertEquals(View.GONE, page.flowLayout3.getVisibility());
        assertFalse(page.prefs.getBoolean("3", true));
        page.tabButton3.performClick();
        assertEquals(View.VISIBLE, page.flowLayout3.getVisibility());
    }

    @Test
    public void remoteOptionsOfTheConfigBecomeChips() {
        PageTwoFragment page = host(new PageTwoFragment());
        // Each object in the "更多选项" array becomes a chip in the third flow and a row in rows,
        // while the first flow keeps one chip per fixed name.
        new PageLoadCallback2(page).onResult("{\"更多选项\":[{\"名称\":\"甲\"},{\"名称\":\"乙\"}]}", null);
        AutoFlowLayout options = page.flowLayout3;
        assertEquals(2, options.getChildCount());
        assertEquals("乙", page.rows.get(1).get("名称"));
        assertEquals(page.names.length, page.flowLayout1.getChildCount());
    }
}

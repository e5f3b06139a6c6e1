/*
 * Tests the toolbox main screen through its views: the drawer items and pager, the recently used
 * list on the home page, the avatar dialog, the update check and download, and the donation
 * dialogs. Each test gets a new MainActivity, built in setUp with no active network. Dialogs are
 * read back with ShadowDialog.getLatestDialog, so the order in which they open matters.
 */
package com.ralverel.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.app.main.DialogHolder.HtmlUtils;
import com.dorralin.plus.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import app.storage.util.FileUtil;
import app.ui.main.page.HomeFragment;
import app.tools.common.ResponseCallback;
import app.tools.common.UpdateLogResponseListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolboxMainTest {
    private MainActivity activity;

    /**
     * Runs up to 300 rounds of idling the main looper and sleeping 10 ms, about 3 s. The final
     * assertTrue makes a timeout fail the test.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network state is set before the activity is built, because setup runs the activity's
        // whole start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void drawerItemsSwitchThePagesAndMarkTheChosenOne() {
        ViewPager pager = activity.findViewById(R.id.tool_pager);
        int marked = activity.getResources().getColor(R.color.fabColor);
        // item3 selects pager index 2: items count from 1, pages from 0.
        activity.findViewById(R.id.tool_item3).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(marked, ((TextView) activity.findViewById(R.id.tool_label3)).getCurrentTextColor());
        activity.findViewById(R.id.tool_item2).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(marked, ((TextView) activity.findViewById(R.id.tool_label2)).getCurrentTextColor());
        // Choosing item2 takes the mark off label3, so only the chosen label carries fabColor.
        assertFalse(marked == ((TextView) activity.findViewById(R.id.tool_label3)).getCurrentTextColor());
        activity.findViewById(R.id.tool_item1).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void homeListsTheToolsUsedAndForgetsThemOnRequest() {
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Opening a page under this title is what puts it in the used list. The click on item1
        // then shows the home page, and idle lets the list update.
        HtmlUtils.openPage(activity, "音乐搜索器");
        activity.findViewById(R.id.tool_item1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.usedLayout.getVisibility());
        // The title just opened is the first entry in the list.
        assertEquals("音乐搜索器", home.usedAdapter.items.get(0));
        home.getView().findViewById(R.id.iv_del_use).performClick();
        assertEquals(View.GONE, home.usedLayout.getVisibility());
    }

    @Test
    public void avatarDialogKeepsTheQqNumber() {
        activity.findViewById(R.id.tool_avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextInputEditText field = dialog.findViewById(R.id.editText);
        // An empty number is refused: the layout shows an error.
        field.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(((TextInputLayout) dialog.findViewById(R.id.textInputLayout)).getError());
        field.setText("10001");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A valid number is stored under the "qq" key and also shown as the name.
        assertEquals("10001", activity.prefs.getString("qq", ""));
        assertEquals("10001", ((TextView) activity.findViewById(R.id.tool_name)).getText().toString());
    }

    @Test
    public void updateIsOfferedAndItsApkDownloaded() throws Exception {
        // Each callback below is preceded by showLoading. The "{}" result carries no update
        // address and gives the toast 已是最新版本 ("already the latest version").
        HtmlUtils.showLoading(activity);
        new ResponseCallback(activity).onResult("{}", null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        HtmlUtils.showLoading(activity);
        // The JSON key 更新地址 ("update address") carries the URL of the APK served by the local
        // server, and this result opens the update dialog.
        new ResponseCallback(activity).onResult("{\"更新地址\":\"" + server.url("/SN.apk") + "\"}", null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button update = dialog.findViewById(R.id.tool_update_button);
        update.performClick();
        // The button text turns to 安装 ("install") once the download is done. The file under the
        // base directory then holds the server's body.
        await(() -> "安装".contentEquals(update.getText()));
        assertEquals("apk-bytes", FileUtil.readFile(new File(FileUtil.getBaseDir(), "SN加/SN加.apk").getPath()));
        server.shutdown();

        HtmlUtils.showLoading(activity);
        // An update-log result hides the loading indicator and shows a dialog.
        new UpdateLogResponseListener(activity, update).onResult("1.1: 修复", null);
        assertFalse(HtmlUtils.isLoading());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void donationShowsTheCodeOfTheChosenWay() {
        activity.findViewById(R.id.tool_pay).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second way in the list, and its name is stored in HtmlUtils.payMethod.
        shadowOf(choice.getListView()).performItemClick(1);
        assertEquals("微信", HtmlUtils.payMethod);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button closes the choice dialog and opens a second dialog that holds the
        // code picture.
        assertFalse(choice.isShowing());
        ImageView code = ShadowDialog.getLatestDialog().findViewById(R.id.tp1);
        // getCreatedFromResId shows which drawable resource the picture was made from.
        assertEquals(R.drawable.weixin, shadowOf(code.getDrawable()).getCreatedFromResId());
    }
}

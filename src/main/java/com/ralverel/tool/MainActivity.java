/*
 * Builds the main toolbox screen: a three-page ViewPager, three drawer items that each switch
 * pages through their own listener, a name and avatar handed to AvatarEditListener, and buttons
 * for the update check, the update log and donation. The nested UpdateDialog wires the update
 * dialog's download button and link once that dialog is shown. The pay dialog writes the chosen
 * method into the shared HtmlUtils.payMethod as soon as a row is tapped, before its OK listener
 * runs.
 */
package com.ralverel.tool;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.main.DialogHolder.HtmlUtils;
import com.dorralin.plus.R;

import java.util.Arrays;
import java.util.HashMap;

import app.tools.common.AvatarEditListener;
import app.tools.common.ConfigLinkClickListener;
import app.tools.common.ConfigRequestClickListener;
import app.tools.common.DrawerFirstPageListener;
import app.tools.common.DrawerSecondPageListener;
import app.tools.common.MainTabClickListener;
import app.tools.common.PayDialogClickListener;
import app.tools.common.UpdateButtonClickListener;
import app.tools.common.UpdateLogClickListener;
import app.ui.main.page.ChipListPage;
import app.ui.main.page.HomeFragment;
import app.ui.main.page.PageTwoFragment;

/**
 * The toolbox's main screen: three pages (home, the tools, more), a drawer that switches them, the avatar,
 * the update check, the update log and the donation codes.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Order matters: the dialog's checked index and PAY_METHODS[which] both index this array.
     */
    static final String[] PAY_METHODS = {"支付宝", "微信", "QQ"};
    public SharedPreferences prefs;
    /** The configuration the last update check fetched. */
    public HashMap<String, Object> info;

    /** The update dialog: its download button and its browser link. */
    public static class UpdateDialog implements DialogInterface.OnShowListener {
        public final MainActivity activity;
        public final AlertDialog dialog;

        public UpdateDialog(MainActivity activity, AlertDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        /**
         * Views inside an AlertDialog exist only once it is shown, so the lookups wait for onShow.
         */
        @Override
        public void onShow(DialogInterface d) {
            Button button = dialog.findViewById(R.id.tool_update_button);
            ProgressBar progressBar = dialog.findViewById(R.id.tool_update_progress);
            // The button listener gets this holder along with the button and bar, so through it
            // the listener also reaches the activity and the dialog.
            button.setOnClickListener(new UpdateButtonClickListener(this, button, progressBar));
            dialog.findViewById(R.id.tool_update_link).setOnClickListener(new ConfigLinkClickListener(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_main);
        prefs = getSharedPreferences("sp", MODE_PRIVATE);
        DrawerLayout drawer = findViewById(R.id.tool_drawer);
        ViewPager pager = findViewById(R.id.tool_pager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes just the visible page; getItem is called
        // only for a position whose fragment the fragment manager does not hold yet.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 and 1 gives PageTwoFragment; getCount limits positions
                // to 0 through 2.
                return position == 0 ? new HomeFragment() : position == 1 ? new ChipListPage() : new PageTwoFragment();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        LinearLayout item1 = findViewById(R.id.tool_item1), item2 = findViewById(R.id.tool_item2), item3 = findViewById(R.id.tool_item3);
        ImageView icon1 = findViewById(R.id.tool_icon1), icon2 = findViewById(R.id.tool_icon2), icon3 = findViewById(R.id.tool_icon3);
        TextView label1 = findViewById(R.id.tool_label1), label2 = findViewById(R.id.tool_label2), label3 = findViewById(R.id.tool_label3);
        // each listener highlights its first item, so the chosen item is passed first
        item1.setOnClickListener(new MainTabClickListener(this, drawer, pager, item1, item2, item3, icon1, icon2, icon3, label1, label2, label3));
        // The three listener classes differ, yet each takes the activity, drawer and pager, then
        // three items, three icons and three labels in that same order.
        item2.setOnClickListener(new DrawerFirstPageListener(this, drawer, pager, item2, item1, item3, icon2, icon1, icon3, label2, label1, label3));
        item3.setOnClickListener(new DrawerSecondPageListener(this, drawer, pager, item3, item1, item2, icon3, icon1, icon2, label3, label1, label2));
        ImageView avatar = findViewById(R.id.tool_avatar);
        TextView name = findViewById(R.id.tool_name);
        // Shows the name saved in the "sp" file, or the built-in default when none is stored.
        name.setText(prefs.getString("qq", "SN加"));
        avatar.setOnClickListener(new AvatarEditListener(this, avatar, name));
        findViewById(R.id.tool_update).setOnClickListener(new ConfigRequestClickListener(this));
        findViewById(R.id.tool_log).setOnClickListener(new UpdateLogClickListener(this));
        findViewById(R.id.tool_pay).setOnClickListener(v -> {
            // The checked row is the stored method's index, or none when payMethod matches no
            // entry, since indexOf then gives -1. Tapping a row stores that method in
            // HtmlUtils.payMethod at once, before 确定, and 取消 does not undo it.
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle("捐赠")
                    .setSingleChoiceItems(PAY_METHODS, Arrays.asList(PAY_METHODS).indexOf(HtmlUtils.payMethod),
                            (d, which) -> HtmlUtils.payMethod = PAY_METHODS[which])
                    .setPositiveButton("确定", null).setNegativeButton("取消", null).show();
            // Setting the positive button's listener after show() stops the automatic dismiss, so
            // the dialog stays open unless PayDialogClickListener closes it. getButton returns
            // null before the dialog is shown.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new PayDialogClickListener(this, dialog));
        });
    }
}

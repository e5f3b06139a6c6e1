/*
 * Handles a click on the home tab of a three-tab bar: it posts a string event on the default
 * EventBus, closes the start-side drawer, shows pager page 0, then restyles all three tabs so only
 * the home tab has the selected look. The home tab gets its own background fill and fabColor for
 * icon and label, while the other two get backgroundColor fills and editTextColor. Every view is
 * passed in once and kept in final fields, so each click restyles the same views.
 */
package app.tools.common;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.ralverel.tool.MainActivity;
import com.dorralin.plus.R;

import com.app.main.DialogHolder.HtmlUtils;
import org.greenrobot.eventbus.EventBus;

public final class MainTabClickListener implements View.OnClickListener {
    public final ViewPager pager;
    public final LinearLayout homeTab, secondTab, thirdTab;
    public final ImageView homeIcon, secondIcon, thirdIcon;
    public final TextView homeLabel, secondLabel, thirdLabel;
    public final DrawerLayout drawerLayout;
    public final MainActivity activity;

    public MainTabClickListener(MainActivity activity, DrawerLayout drawerLayout, ViewPager pager, LinearLayout homeTab, LinearLayout secondTab, LinearLayout thirdTab, ImageView homeIcon, ImageView secondIcon, ImageView thirdIcon, TextView homeLabel, TextView secondLabel, TextView thirdLabel) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.pager = pager;
        this.homeTab = homeTab;
        this.secondTab = secondTab;
        this.thirdTab = thirdTab;
        this.homeIcon = homeIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.homeLabel = homeLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view argument is never read, so the handler acts the same whichever view it
        // is attached to.
        LinearLayout homeTab = this.homeTab, secondTab = this.secondTab, thirdTab = this.thirdTab;
        ImageView homeIcon = this.homeIcon, secondIcon = this.secondIcon, thirdIcon = this.thirdIcon;
        TextView homeLabel = this.homeLabel, secondLabel = this.secondLabel, thirdLabel = this.thirdLabel;
        // Posted on every click, even when page 0 is already shown, so subscribers cannot tell a
        // repeat tap from a real switch.
        EventBus.getDefault().post("刷新首页");
        // The drawer is closed before switching so the chosen page is not left hidden behind it.
        drawerLayout.closeDrawer(GravityCompat.START);
        pager.setCurrentItem(0);
        // semi-transparent highlight for the selected tab
        HtmlUtils.applyRipple(activity, homeTab, 810649588, activity.getResources().getColor(R.color.rippleColor), 0, 24, 0, 24);
        HtmlUtils.applyRipple(activity, secondTab, activity.getResources().getColor(R.color.backgroundColor), activity.getResources().getColor(R.color.rippleColor), 0, 24, 0, 24);
        HtmlUtils.applyRipple(activity, thirdTab, activity.getResources().getColor(R.color.backgroundColor), activity.getResources().getColor(R.color.rippleColor), 0, 24, 0, 24);
        // Icon tints and label colours use the same resource for each tab, so any change to the
        // selection colours must update both groups of three lines.
        homeIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.fabColor)));
        secondIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.editTextColor)));
        thirdIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.editTextColor)));
        homeLabel.setTextColor(activity.getResources().getColor(R.color.fabColor));
        secondLabel.setTextColor(activity.getResources().getColor(R.color.editTextColor));
        thirdLabel.setTextColor(activity.getResources().getColor(R.color.editTextColor));
    }

}

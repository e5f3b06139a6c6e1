/*
 * Handles a drawer entry click in three steps: close the drawer, switch the ViewPager to index 1,
 * then restyle the three drawer rows. Row one gets the highlighted look: a fixed background
 * literal, plus the fabColor tint on its icon and its text. Rows two and three get the
 * backgroundColor background and editTextColor for icon and text. Every color except the literal
 * comes from the activity's resources.
 */
package app.tools.common;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.ralverel.tool.MainActivity;
import com.dorralin.plus.R;

import java.util.Objects;

import com.app.main.DialogHolder.HtmlUtils;

public final class DrawerFirstPageListener implements View.OnClickListener {
    public final MainActivity activity;
    public final DrawerLayout drawer;
    public final ViewPager viewPager;
    /**
     * Rows, icons and labels are matched by position: one, two, three.
     */
    public final LinearLayout drawerItemOne;
    public final LinearLayout drawerItemTwo;
    public final LinearLayout drawerItemThree;
    public final ImageView icon1;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;

    public DrawerFirstPageListener(MainActivity activity,
                            DrawerLayout drawer,
                            ViewPager viewPager,
                            LinearLayout drawerItemOne,
                            LinearLayout drawerItemTwo,
                            LinearLayout drawerItemThree,
                            ImageView icon1,
                            ImageView iconTwo,
                            ImageView iconThree,
                            TextView labelOne,
                            TextView labelTwo,
                            TextView labelThree) {
        this.activity = activity;
        this.drawer = drawer;
        this.viewPager = viewPager;
        this.drawerItemOne = drawerItemOne;
        this.drawerItemTwo = drawerItemTwo;
        this.drawerItemThree = drawerItemThree;
        this.icon1 = icon1;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
    }

    @Override
    public final void onClick(View v) {
        // The fields are copied to locals. The activity is used only for its resources, so the
        // wider AppCompatActivity type is enough.
        AppCompatActivity act = activity;
        DrawerLayout dl = drawer;
        ViewPager vp = viewPager;
        LinearLayout item1 = drawerItemOne;
        LinearLayout item2 = drawerItemTwo;
        LinearLayout item3 = drawerItemThree;
        ImageView icn1 = icon1;
        ImageView iconA = iconTwo;
        ImageView iconB = iconThree;
        TextView lbl1 = labelOne;
        TextView lblA = labelTwo;
        TextView lblB = labelThree;
        // Throws NullPointerException before any view is touched if no activity was supplied.
        Objects.requireNonNull(act);
        // closeDrawer animates by default, so the page switch and restyle happen while the drawer
        // slides shut.
        dl.closeDrawer(GravityCompat.START);
        // ViewPager indices start at zero, so 1 selects the second page. Without a flag,
        // setCurrentItem scrolls smoothly, except before the first layout.
        vp.setCurrentItem(1);
        // All three rows share the ripple color and trailing arguments, so they differ only in
        // background: the literal here versus backgroundColor below.
        HtmlUtils.applyRipple(act, item1, 0x305187F4, act.getResources().getColor(R.color.rippleColor), 0, 24, 0, 24);
        HtmlUtils.applyRipple(act, item2, act.getResources().getColor(R.color.backgroundColor), act.getResources().getColor(R.color.rippleColor), 0, 24, 0, 24);
        HtmlUtils.applyRipple(act, item3, act.getResources().getColor(R.color.backgroundColor), act.getResources().getColor(R.color.rippleColor), 0, 24, 0, 24);
        // Icon tints and text colors follow the row backgrounds: fabColor for row one,
        // editTextColor for the other two.
        icn1.setImageTintList(ColorStateList.valueOf(act.getResources().getColor(R.color.fabColor)));
        iconA.setImageTintList(ColorStateList.valueOf(act.getResources().getColor(R.color.editTextColor)));
        iconB.setImageTintList(ColorStateList.valueOf(act.getResources().getColor(R.color.editTextColor)));
        lbl1.setTextColor(act.getResources().getColor(R.color.fabColor));
        lblA.setTextColor(act.getResources().getColor(R.color.editTextColor));
        lblB.setTextColor(act.getResources().getColor(R.color.editTextColor));
    }
}

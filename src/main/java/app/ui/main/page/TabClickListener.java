package app.ui.main.page;

import android.view.View;
import android.widget.ImageView;

import com.ralverel.tool.widget.AutoFlowLayout;

import app.util.core.core.AppUtils;

/**
 * A section header of the second page: folds the section in or out, turns its arrow and remembers the state
 * under the section's number.
 */
public final class TabClickListener implements View.OnClickListener {
    public final ChipListPage page;
    public final int section;

    public TabClickListener(ChipListPage page, int section) {
        this.page = page;
        this.section = section;
    }

    @Override
    public void onClick(View view) {
        ChipListPage p = page;
        AutoFlowLayout flow = new AutoFlowLayout[]{p.flowLayout1, p.flowLayout2, p.flowLayout3, p.flowLayout4,
                p.flowLayout5, p.flowLayout6, p.flowLayout7, p.flowLayout8}[section - 1];
        ImageView icon = new ImageView[]{p.icon1, p.icon2, p.icon3, p.icon4, p.icon5, p.icon6, p.icon7, p.icon8}[section - 1];
        boolean open = flow.getVisibility() != View.VISIBLE;
        flow.setVisibility(open ? View.VISIBLE : View.GONE);
        AppUtils.animate(icon, "rotation", open ? new float[]{0f, 90f} : new float[]{90f, 0f}, 200);
        AppUtils.saveBoolean(p.prefs, String.valueOf(section), open);
    }
}

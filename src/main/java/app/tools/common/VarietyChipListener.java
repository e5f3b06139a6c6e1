/*
 * Switches the listing to the variety category when its chip is clicked. The chip held as
 * firstChip is highlighted and the other three are reset to the unselected colors. If no load is
 * running, it shows the loading indicator and writes the variety base URL and page 1 into the
 * shared Mhys1Activity fields. It then builds the first-page request from them and hands the
 * response to a VideoPageCallback for the same activity.
 */
package app.tools.common;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.ralverel.tool.Mhys1Activity;
import com.dorralin.plus.R;

import java.util.Objects;

import app.net.http.HttpRequest;
import app.ui.main.page.VideoPageCallback;
import com.app.main.DialogHolder.HtmlUtils;

public final class VarietyChipListener implements View.OnClickListener {
    public final Mhys1Activity activity;
    public final Chip firstChip;
    public final Chip secondChip;
    public final Chip thirdChip;
    public final Chip fourthChip;

    public VarietyChipListener(Mhys1Activity activity, Chip firstChip, Chip secondChip, Chip thirdChip, Chip fourthChip) {
        this.activity = activity;
        this.firstChip = firstChip;
        this.secondChip = secondChip;
        this.thirdChip = thirdChip;
        this.fourthChip = fourthChip;
    }

    @Override
    public final void onClick(View view) {
        // An absent activity throws NullPointerException here, before any chip changes.
        Objects.requireNonNull(activity);

        // Colors are applied to all four chips each time, so repeated clicks leave the same
        // selected state.
        firstChip.setChipBackgroundColorResource(R.color.fabColor);
        secondChip.setChipBackgroundColorResource(R.color.itemBackColor);
        thirdChip.setChipBackgroundColorResource(R.color.itemBackColor);
        fourthChip.setChipBackgroundColorResource(R.color.itemBackColor);
        firstChip.setTextColor(activity.getResources().getColor(R.color.white));
        secondChip.setTextColor(activity.getResources().getColor(R.color.editTextColor));
        thirdChip.setTextColor(activity.getResources().getColor(R.color.editTextColor));
        fourthChip.setTextColor(activity.getResources().getColor(R.color.editTextColor));

        // Load the first page of this category unless a load is already running
        if (!HtmlUtils.isLoading()) {
            HtmlUtils.showLoading(activity);
            activity.baseUrl = "https://www.chok8.com/vodtype/zongyi-";
            activity.page = 1;
            // Because page was reset to 1 just above, the URL is the category prefix followed by
            // 1.html, whatever page the activity showed before.
            HttpRequest request1 = HttpRequest.create(activity, activity.baseUrl + activity.page + ".html");
            request1.setHeader("Charset", "UTF-8");
            request1.callback = new VideoPageCallback(activity);
            request1.execute();
        }
    }
}

/*
 * Reacts to a click on the series chip by restyling the four chips and, unless HtmlUtils already
 * reports a load, starting a fresh page-1 load of the series listing. State is shared through the
 * Mhys1Activity: baseUrl and page are overwritten here and then concatenated into the request URL.
 * The VideoPageCallback created with the same activity receives the response.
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

public final class SeriesChipListener implements View.OnClickListener {
    public final Mhys1Activity activity;
    public final Chip firstChip;
    public final Chip secondChip;
    public final Chip thirdChip;
    public final Chip fourthChip;

    public SeriesChipListener(Mhys1Activity activity, Chip firstChip, Chip secondChip, Chip thirdChip, Chip fourthChip) {
        this.activity = activity;
        this.firstChip = firstChip;
        this.secondChip = secondChip;
        this.thirdChip = thirdChip;
        this.fourthChip = fourthChip;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(activity);

        // All four chips get both colors on each click, so the chip highlighted before is reset;
        // the one passed as firstChip is the one highlighted.
        firstChip.setChipBackgroundColorResource(R.color.fabColor);
        secondChip.setChipBackgroundColorResource(R.color.itemBackColor);
        thirdChip.setChipBackgroundColorResource(R.color.itemBackColor);
        fourthChip.setChipBackgroundColorResource(R.color.itemBackColor);
        firstChip.setTextColor(activity.getResources().getColor(R.color.white));
        secondChip.setTextColor(activity.getResources().getColor(R.color.editTextColor));
        thirdChip.setTextColor(activity.getResources().getColor(R.color.editTextColor));
        fourthChip.setTextColor(activity.getResources().getColor(R.color.editTextColor));

        if (!HtmlUtils.isLoading()){
            HtmlUtils.showLoading(activity);
            activity.baseUrl = "https://www.chok8.com/vodtype/lianxuju-";
            activity.page = 1;
            // With page just set to 1, the URL is the category prefix followed by 1.html.
            HttpRequest request1 = HttpRequest.create(activity, activity.baseUrl + activity.page + ".html");
            request1.setHeader("Charset", "UTF-8");
            request1.callback = new VideoPageCallback(activity);
            request1.execute();
        }
    }

}

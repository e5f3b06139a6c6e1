/*
 * Switches the listing to the movie category when its chip is clicked. The chip held as firstChip
 * gets the selected look (fabColor background, white text), and the other three get itemBackColor
 * with editTextColor text. If HtmlUtils reports no load in progress, it shows the loading
 * indicator and stores the movie base URL and page 1 on the Mhys1Activity. It then sends one
 * request whose response goes to a VideoPageCallback for that activity.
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

public final class MovieChipListener implements View.OnClickListener {
    public final Mhys1Activity activity;
    public final Chip firstChip;
    public final Chip secondChip;
    public final Chip thirdChip;
    public final Chip fourthChip;

    public MovieChipListener(Mhys1Activity activity, Chip firstChip, Chip secondChip, Chip thirdChip, Chip fourthChip) {
        this.activity = activity;
        this.firstChip = firstChip;
        this.secondChip = secondChip;
        this.thirdChip = thirdChip;
        this.fourthChip = fourthChip;
    }

    @Override
    public final void onClick(View view) {
        // A missing activity fails here, before any chip is touched.
        Objects.requireNonNull(activity);

        firstChip.setChipBackgroundColorResource(R.color.fabColor);
        secondChip.setChipBackgroundColorResource(R.color.itemBackColor);
        thirdChip.setChipBackgroundColorResource(R.color.itemBackColor);
        fourthChip.setChipBackgroundColorResource(R.color.itemBackColor);
        firstChip.setTextColor(activity.getResources().getColor(R.color.white));
        secondChip.setTextColor(activity.getResources().getColor(R.color.editTextColor));
        thirdChip.setTextColor(activity.getResources().getColor(R.color.editTextColor));
        fourthChip.setTextColor(activity.getResources().getColor(R.color.editTextColor));

        if (!HtmlUtils.isLoading()) {
            HtmlUtils.showLoading(activity);
            activity.baseUrl = "https://www.chok8.com/vodtype/dianying-";
            // Resetting page to 1 makes the URL the category prefix followed by 1 and .html, so
            // switching category starts from the first page.
            activity.page = 1;
            HttpRequest request1 = HttpRequest.create(activity, activity.baseUrl + activity.page + ".html");
            request1.setHeader("Charset", "UTF-8");
            request1.callback = new VideoPageCallback(activity);
            request1.execute();
        }
    }

}

/*
 * Handles a click on the anime category chip by marking the chip held as firstChip as selected and
 * resetting the other three. When no load is in progress, it shows the loading indicator and
 * requests page 1 of the anime listing. The request URL is built from baseUrl and page, which are
 * first written to the shared Mhys1Activity fields. VideoPageCallback, created with the same
 * activity, receives the response.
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

public final class AnimeChipListener implements View.OnClickListener {
    public final Mhys1Activity activity;
    public final Chip firstChip;
    public final Chip secondChip;
    public final Chip thirdChip;
    public final Chip fourthChip;

    public AnimeChipListener(Mhys1Activity activity, Chip firstChip, Chip secondChip, Chip thirdChip, Chip fourthChip) {
        this.activity = activity;
        this.firstChip = firstChip;
        this.secondChip = secondChip;
        this.thirdChip = thirdChip;
        this.fourthChip = fourthChip;
    }

    @Override
    public final void onClick(View view) {
        // Throws NullPointerException before any chip is restyled if the listener was built
        // without an activity.
        Objects.requireNonNull(activity);

        firstChip.setChipBackgroundColorResource(R.color.fabColor);
        secondChip.setChipBackgroundColorResource(R.color.itemBackColor);
        thirdChip.setChipBackgroundColorResource(R.color.itemBackColor);
        fourthChip.setChipBackgroundColorResource(R.color.itemBackColor);
        firstChip.setTextColor(activity.getResources().getColor(R.color.white));
        secondChip.setTextColor(activity.getResources().getColor(R.color.editTextColor));
        thirdChip.setTextColor(activity.getResources().getColor(R.color.editTextColor));
        fourthChip.setTextColor(activity.getResources().getColor(R.color.editTextColor));

        // The chip styling above runs on every click; only the network load is skipped while
        // another one is already running.
        if (!HtmlUtils.isLoading()) {
            HtmlUtils.showLoading(activity);
            activity.baseUrl = "https://www.chok8.com/vodtype/dongman-";
            activity.page = 1;
            HttpRequest request1 = HttpRequest.create(activity, activity.baseUrl + activity.page + ".html");
            request1.setHeader("Charset", "UTF-8");
            request1.callback = new VideoPageCallback(activity);
            request1.execute();
        }
    }
}

package app.tools.common;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.ralverel.tool.Mhys1Activity;
import com.dorralin.plus.R;

import java.util.Objects;

import app.net.http.HttpRequest;
import app.ui.main.page.VideoPageCallback;
import com.app.main.DialogHolder.HtmlUtils;

/**
 * Handles a click on the first of four chips. It highlights that chip, resets the rest and loads
 * page 1 of its category.
 */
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
        final Mhys1Activity h1Activity = this.activity;
        final Chip finalthird_chip = firstChip;
        final Chip finalthird_chip2 = secondChip;
        final Chip finalthird_chip4 = thirdChip;
        final Chip finalthird_chip5 = fourthChip;
        // A null activity throws here, before the chips change.
        Objects.requireNonNull(h1Activity);

        // The chips are recolored whether or not a load is running, so the highlight can change
        // without a new request.
        finalthird_chip.setChipBackgroundColorResource(R.color.fabColor);
        finalthird_chip2.setChipBackgroundColorResource(R.color.itemBackColor);
        finalthird_chip4.setChipBackgroundColorResource(R.color.itemBackColor);
        finalthird_chip5.setChipBackgroundColorResource(R.color.itemBackColor);
        finalthird_chip.setTextColor(h1Activity.getResources().getColor(R.color.white));
        finalthird_chip2.setTextColor(h1Activity.getResources().getColor(R.color.editTextColor));
        finalthird_chip4.setTextColor(h1Activity.getResources().getColor(R.color.editTextColor));
        finalthird_chip5.setTextColor(h1Activity.getResources().getColor(R.color.editTextColor));

        // A click during a running load sends no request.
        if (!HtmlUtils.isLoading()) {
            HtmlUtils.showLoading(h1Activity);
            // Replaces the previous category's baseUrl on the activity and resets page to 1,
            // giving a URL ending in "-1.html".
            h1Activity.baseUrl = "https://www.chok8.com/vodtype/dongman-";
            h1Activity.page = 1;
            HttpRequest request1 = HttpRequest.create(h1Activity, h1Activity.baseUrl + h1Activity.page + ".html");
            request1.setHeader("Charset", "UTF-8");
            request1.callback = new VideoPageCallback(h1Activity);
            request1.execute();
        }
    }
}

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
 * Selects the first of four chips, resets the other three and requests page 1 of its category.
 */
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
        final Mhys1Activity h1Activity = this.activity;
        final Chip finalthird_chip3 = firstChip;
        final Chip finalthird_chip4 = secondChip;
        final Chip finalthird_chip5 = thirdChip;
        final Chip finalthird_chip6 = fourthChip;
        // A null activity throws here, before any chip is recolored.
        Objects.requireNonNull(h1Activity);

        // These color changes run even when a load is already in progress. In that case the
        // highlight moves but no request follows.
        finalthird_chip3.setChipBackgroundColorResource(R.color.fabColor);
        finalthird_chip4.setChipBackgroundColorResource(R.color.itemBackColor);
        finalthird_chip5.setChipBackgroundColorResource(R.color.itemBackColor);
        finalthird_chip6.setChipBackgroundColorResource(R.color.itemBackColor);
        finalthird_chip3.setTextColor(h1Activity.getResources().getColor(R.color.white));
        finalthird_chip4.setTextColor(h1Activity.getResources().getColor(R.color.editTextColor));
        finalthird_chip5.setTextColor(h1Activity.getResources().getColor(R.color.editTextColor));
        finalthird_chip6.setTextColor(h1Activity.getResources().getColor(R.color.editTextColor));

        // A click during a running load only recolors the chips.
        if (!HtmlUtils.isLoading()) {
            HtmlUtils.showLoading(h1Activity);
            // Overwrites the activity's baseUrl and resets page to 1, so the built URL ends in
            // "-1.html".
            h1Activity.baseUrl = "https://www.chok8.com/vodtype/dianying-";
            h1Activity.page = 1;
            HttpRequest request1 = HttpRequest.create(h1Activity, h1Activity.baseUrl + h1Activity.page + ".html");
            request1.setHeader("Charset", "UTF-8");
            request1.callback = new VideoPageCallback(h1Activity);
            request1.execute();
        }
    }

}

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
 * Click handler for the first of four chips. It highlights that chip, resets the others and
 * requests page 1 of its category.
 */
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
        final Mhys1Activity h1Activity = this.activity;
        final Chip finalthird_chip = firstChip;
        final Chip finalthird_chip1 = secondChip;
        final Chip finalthird_chip2 = thirdChip;
        final Chip finalthird_chip3 = fourthChip;
        // A null activity throws here, before any chip changes color.
        Objects.requireNonNull(h1Activity);

        // Recoloring happens before the loading check, so a click during a load still moves the
        // highlight but sends nothing.
        finalthird_chip.setChipBackgroundColorResource(R.color.fabColor);
        finalthird_chip1.setChipBackgroundColorResource(R.color.itemBackColor);
        finalthird_chip2.setChipBackgroundColorResource(R.color.itemBackColor);
        finalthird_chip3.setChipBackgroundColorResource(R.color.itemBackColor);
        finalthird_chip.setTextColor(h1Activity.getResources().getColor(R.color.white));
        finalthird_chip1.setTextColor(h1Activity.getResources().getColor(R.color.editTextColor));
        finalthird_chip2.setTextColor(h1Activity.getResources().getColor(R.color.editTextColor));
        finalthird_chip3.setTextColor(h1Activity.getResources().getColor(R.color.editTextColor));

        if (!HtmlUtils.isLoading()){
            HtmlUtils.showLoading(h1Activity);
            // This replaces the activity's previous baseUrl, and page restarts at 1, so the
            // request URL ends in "-1.html".
            h1Activity.baseUrl = "https://www.chok8.com/vodtype/lianxuju-";
            h1Activity.page = 1;
            HttpRequest request1 = HttpRequest.create(h1Activity, h1Activity.baseUrl + h1Activity.page + ".html");
            request1.setHeader("Charset", "UTF-8");
            // The callback is attached before execute() starts the request.
            request1.callback = new VideoPageCallback(h1Activity);
            request1.execute();
        }
    }

}

package app.ui.main.page;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.dorralin.plus.R;
import app.net.http.HttpRequest;
import com.app.main.DialogHolder.HtmlUtils;
import app.util.core.core.AppUtils;

/**
 * Click handler for the four-chip VideoListFragment2 page that selects firstChip and loads the
 * guochan index page.
 */
public final class GuochanChipListener implements View.OnClickListener
{
    public final VideoListFragment2 fragment;

    public final Chip firstChip;

    public final Chip secondChip;

    public final Chip thirdChip;

    public final Chip fourthChip;

    /**
     * The clicked view is ignored; firstChip is treated as selected regardless of which chip was
     * tapped.
     */
    @Override
    public final void onClick(View view)
    {
        // Hide the list and show the progress indicator while the page loads
        fragment.recyclerView.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);
        firstChip.setChipBackgroundColorResource(R.color.fabColor);
        secondChip.setChipBackgroundColorResource(R.color.itemBackColor);
        thirdChip.setChipBackgroundColorResource(R.color.itemBackColor);
        fourthChip.setChipBackgroundColorResource(R.color.itemBackColor);
        // Selected chip gets white text on fabColor, the other three editTextColor on
        // itemBackColor.
        firstChip.setTextColor(fragment.getResources().getColor(R.color.white));
        secondChip.setTextColor(fragment.getResources().getColor(R.color.editTextColor));
        thirdChip.setTextColor(fragment.getResources().getColor(R.color.editTextColor));
        fourthChip.setTextColor(fragment.getResources().getColor(R.color.editTextColor));
        // Request the category page and hand the result to the load callback
        if(HtmlUtils.isOffline(fragment.getContext())==false){
			// Reached only when HtmlUtils.isOffline(fragment.getContext()) returns false; otherwise the list is shown
			// again and the progress bar hidden.
			fragment.baseUrl="http://www.videos.example/guochan/index";
			HttpRequest req = AppUtils.createRequest(
					new StringBuilder(), fragment.baseUrl,
					".html", fragment.getContext(), "Charset",
					"UTF-8");
			// Attached before execute() is called so the callback is already set when execute() runs.
			req.callback = new VideoPageCallback(fragment);
			req.execute();
			
		} else {
			fragment.recyclerView.setVisibility(View.VISIBLE);
			fragment.progressBar.setVisibility(View.GONE);
		}
    }

    public GuochanChipListener(VideoListFragment2 fragment, Chip firstChip, Chip secondChip,
                                     Chip thirdChip, Chip fourthChip)
    {
        super();
        this.fragment = fragment;
        this.firstChip = firstChip;
        this.secondChip = secondChip;
        this.thirdChip = thirdChip;
        this.fourthChip = fourthChip;
    }
}

package app.ui.main.page;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.dorralin.plus.R;
import app.net.http.HttpRequest;
import com.app.main.DialogHolder.HtmlUtils;
import app.util.core.core.AppUtils;

/**
 * Click handler that marks firstChip as the selected category, resets the other five chips and
 * loads the kongbu index page into the fragment.
 */
public final class KongbuChipListener implements View.OnClickListener
{
    public final VideoListFragment fragment;

    public final Chip firstChip;

    public final Chip secondChip;

    public final Chip thirdChip;

    public final Chip fourthChip;

    public final Chip fifthChip;

    public final Chip sixthChip;

    /**
     * The clicked view is ignored, so the result is the same whichever chip this listener is
     * attached to.
     */
    @Override
    public final void onClick(View view)
    {
        // Hide the list and show the progress indicator while the page loads
        fragment.recyclerView.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);
        // Only firstChip gets fabColor, so the selected chip is fixed by constructor argument
        // position.
        firstChip.setChipBackgroundColorResource(R.color.fabColor);
        secondChip.setChipBackgroundColorResource(R.color.itemBackColor);
        thirdChip.setChipBackgroundColorResource(R.color.itemBackColor);
        fourthChip.setChipBackgroundColorResource(R.color.itemBackColor);
        fifthChip.setChipBackgroundColorResource(R.color.itemBackColor);
        sixthChip.setChipBackgroundColorResource(R.color.itemBackColor);
        secondChip.setTextColor(AppUtils.resolveColor(
                fragment.getResources(), R.color.white,
                firstChip, fragment,
                R.color.editTextColor));
        thirdChip.setTextColor(fragment.getResources().getColor(R.color.editTextColor));
        fifthChip.setTextColor(AppUtils.resolveColor(
                fragment.getResources(), R.color.editTextColor,
                fourthChip, fragment,
                R.color.editTextColor));
        sixthChip.setTextColor(fragment.getResources().getColor(R.color.editTextColor));
        // Request the category page and hand the result to the load callback
        if(HtmlUtils.isOffline(fragment.getContext())==false){
			// Reached only when HtmlUtils.isOffline(fragment.getContext()) returns false; otherwise no request is made and
			// the list is shown again with the progress bar hidden.
			fragment.baseUrl="http://www.videos.example/kongbu/index";
			HttpRequest req = AppUtils.createRequest(
					new StringBuilder(), fragment.baseUrl,
					".html", fragment.getContext(), "Charset",
					"UTF-8");
			// The callback is attached before execute() is called, so it is already in place when
			// execute() runs.
			req.callback = new VideoPageCallback(fragment);
			req.execute();
			
		} else {
			fragment.recyclerView.setVisibility(View.VISIBLE);
			fragment.progressBar.setVisibility(View.GONE);
		}
    }

    public KongbuChipListener(VideoListFragment fragment, Chip firstChip, Chip secondChip,
                                     Chip thirdChip, Chip fourthChip, Chip fifthChip,
                                     Chip sixthChip)
    {
        super();
        this.fragment = fragment;
        this.firstChip = firstChip;
        this.secondChip = secondChip;
        this.thirdChip = thirdChip;
        this.fourthChip = fourthChip;
        this.fifthChip = fifthChip;
        this.sixthChip = sixthChip;
    }
}

/*
 * Handles a click on a chip row of a VideoListFragment. It hides the list, shows the progress bar
 * and recolours the six chips so that chipA alone looks selected, whichever chip was clicked. If
 * the device is online, it stores a base address on the fragment and requests that page with the
 * ".html" suffix, handing the response to VideoPageCallback. If offline, it puts the list back and
 * hides the progress bar, so no request is made.
 */
package app.ui.main.page;

import android.content.Context;
import android.view.View;

import com.app.main.DialogHolder.HtmlUtils;
import app.net.http.HttpRequest;
import com.google.android.material.chip.Chip;
import com.dorralin.plus.R;

final public class ChipTabListener implements View.OnClickListener {
    final public VideoListFragment fragment;
    final public Chip chipA;
    final public Chip chipB;
    final public Chip chipC;
    final public Chip chipD;
    final public Chip chipE;
    final public Chip chipF;

    public ChipTabListener(final VideoListFragment videoListFragment, final Chip mChipA, final Chip mChipB, final Chip mChipC,
                           final Chip mChipD, final Chip mChipE, final Chip mChipF) {
        fragment = videoListFragment;
        chipA = mChipA;
        chipB = mChipB;
        chipC = mChipC;
        chipD = mChipD;
        chipE = mChipE;
        chipF = mChipF;
    }


    @Override
    public final void onClick(View view) {


        // The list is hidden and the spinner shown before any network check, so each branch below
        // must undo this, either later in the callback or directly here.
        fragment.recyclerView.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);


        // Only chipA gets the selected background and white text, and the other five get the
        // normal background and text colour, so calling this twice gives the same result.
        chipA.setChipBackgroundColorResource(R.color.fabColor);
        chipB.setChipBackgroundColorResource(R.color.itemBackColor);
        chipC.setChipBackgroundColorResource(R.color.itemBackColor);
        chipD.setChipBackgroundColorResource(R.color.itemBackColor);
        chipE.setChipBackgroundColorResource(R.color.itemBackColor);
        chipF.setChipBackgroundColorResource(R.color.itemBackColor);

        chipA.setTextColor(fragment.getResources().getColor(R.color.white));
        chipB.setTextColor(fragment.getResources().getColor(R.color.editTextColor));
        chipC.setTextColor(fragment.getResources().getColor(R.color.editTextColor));
        chipD.setTextColor(fragment.getResources().getColor(R.color.editTextColor));
        chipE.setTextColor(fragment.getResources().getColor(R.color.editTextColor));
        chipF.setTextColor(fragment.getResources().getColor(R.color.editTextColor));

        // The offline check decides between starting a request and restoring the views at once.
        if (!HtmlUtils.isOffline(fragment.getContext())) {
            // Stored without the ".html" suffix, which is added only for this call;
            // VideoPageCallback receives the fragment and so can read url.
            fragment.baseUrl = "http://www.97kpz.com/aiqing/index";

            Context context1 = fragment.getContext();
            HttpRequest request =
                    HttpRequest.create(context1,
                            fragment.baseUrl + ".html");
            // The header is set before the callback is attached and execute is called, so it goes
            // out with this request.
            request.setHeader("Charset", "UTF-8");
            request.callback = new VideoPageCallback(fragment);
            request.execute();
        } else {
            // Offline there is nothing to wait for, so the list returns at once with whatever
            // items it already held.
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.progressBar.setVisibility(View.GONE);
        }

    }

}

package app.ui.main.page;

import android.content.Context;
import android.view.View;

import com.app.main.DialogHolder.HtmlUtils;
import app.net.http.HttpRequest;
import com.google.android.material.chip.Chip;
import com.dorralin.plus.R;

/**
 * Selects chipA: switches from panel to listPanel, highlights chipA, resets the other five chips
 * and, unless LoadGuard skips, points the fragment at a new url.
 */
final public class ChipTabListener implements View.OnClickListener {
    final public VideoListFragment fragment;
    final public Chip chipA;
    final public Chip chipB;
    final public Chip chipC;
    final public Chip chipD;
    final public Chip chipE;
    final public Chip chipF;

    /**
     * The six chips are held for the listener's lifetime; chipA is always the one shown selected.
     */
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
        final VideoListFragment fragment1 = fragment;
        final Chip chipA1 = chipA;
        final Chip chipB1 = chipB;
        final Chip chipC1 = chipC;
        final Chip chipD1 = chipD;
        final Chip chipE1 = chipE;
        final Chip chipF1 = chipF;


        fragment1.recyclerView.setVisibility(View.GONE);
        fragment1.progressBar.setVisibility(View.VISIBLE);


        // The colours and panels change even when the load below is skipped.
        chipA1.setChipBackgroundColorResource(R.color.fabColor);
        chipB1.setChipBackgroundColorResource(R.color.itemBackColor);
        chipC1.setChipBackgroundColorResource(R.color.itemBackColor);
        chipD1.setChipBackgroundColorResource(R.color.itemBackColor);
        chipE1.setChipBackgroundColorResource(R.color.itemBackColor);
        chipF1.setChipBackgroundColorResource(R.color.itemBackColor);

        chipA1.setTextColor(fragment1.getResources().getColor(R.color.white));
        chipB1.setTextColor(fragment1.getResources().getColor(R.color.editTextColor));
        chipC1.setTextColor(fragment1.getResources().getColor(R.color.editTextColor));
        chipD1.setTextColor(fragment1.getResources().getColor(R.color.editTextColor));
        chipE1.setTextColor(fragment1.getResources().getColor(R.color.editTextColor));
        chipF1.setTextColor(fragment1.getResources().getColor(R.color.editTextColor));

        if (!HtmlUtils.isOffline(fragment1.getContext())) {
            // Stored without the ".html" suffix, which is added only for this call;
            // VideoPageCallback receives the fragment and so can read url.
            fragment1.baseUrl = "http://www.97kpz.com/aiqing/index";

            Context context1 = fragment1.getContext();
            HttpRequest request =
                    HttpRequest.create(context1,
                            fragment1.baseUrl + ".html");
            request.setHeader("Charset", "UTF-8");
            request.callback = new VideoPageCallback(fragment1);
            request.execute();
        } else {
            fragment1.recyclerView.setVisibility(View.VISIBLE);
            fragment1.progressBar.setVisibility(View.GONE);
        }

    }

}

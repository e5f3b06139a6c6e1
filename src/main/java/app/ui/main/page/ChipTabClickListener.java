/*
 * Switches the video list into a loading state when tapped and restyles four chips so that the
 * chip passed first looks selected. When the device is online, it requests the page at a fixed
 * base address for the fragment. The response goes to a VideoPageCallback built around the same
 * fragment. So the fragment's baseUrl, recyclerView and progressBar are state shared between this
 * listener and that callback.
 */
package app.ui.main.page;

import android.content.Context;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.dorralin.plus.R;

import app.net.http.HttpRequest;
import com.app.main.DialogHolder.HtmlUtils;
import app.util.core.core.AppUtils;

public final class ChipTabClickListener implements View.OnClickListener {
    public final VideoListFragment2 fragment;
    public final Chip firstChip;
    public final Chip secondChip;
    public final Chip thirdChip;
    public final Chip fourthChip;

    public ChipTabClickListener(VideoListFragment2 fragment, Chip first, Chip second, Chip third, Chip fourth) {
        this.fragment = fragment;
        this.firstChip = first;
        this.secondChip = second;
        this.thirdChip = third;
        this.fourthChip = fourth;
    }

    @Override
    public final void onClick(View v) {
        VideoListFragment2 f = this.fragment;
        Chip first = this.firstChip;
        Chip second = this.secondChip;
        Chip third = this.thirdChip;
        Chip fourth = this.fourthChip;
        // The list is hidden and the progress bar shown before the connectivity check, so the
        // offline branch below must undo this. The online branch leaves both in the loading state.
        f.recyclerView.setVisibility(View.GONE);
        f.progressBar.setVisibility(View.VISIBLE);
        // highlight the selected chip, reset the others
        first.setChipBackgroundColorResource(R.color.fabColor);
        second.setChipBackgroundColorResource(R.color.itemBackColor);
        third.setChipBackgroundColorResource(R.color.itemBackColor);
        fourth.setChipBackgroundColorResource(R.color.itemBackColor);
        first.setTextColor(f.getResources().getColor(R.color.white));
        second.setTextColor(f.getResources().getColor(R.color.editTextColor));
        third.setTextColor(f.getResources().getColor(R.color.editTextColor));
        fourth.setTextColor(f.getResources().getColor(R.color.editTextColor));
        // When isOffline(...) returns true, no request is sent and the list is shown again.
        if (!HtmlUtils.isOffline(f.getContext())) {
            // This is stored on the fragment rather than in a local, so anything else holding f
            // reads this tab's address.
            f.baseUrl = "http://www.97kpz.com/rihan/index";
            Context context = f.getContext();
            // The request address is f.baseUrl with ".html" appended. The Charset/UTF-8 pair is passed
            // through to buildRequest.
            HttpRequest request = AppUtils.createRequest(new StringBuilder(), f.baseUrl, ".html", context,
                    "Charset", "UTF-8");
            // The callback is attached before execute() is called, and it receives the fragment so
            // the result can reach the same list.
            request.callback = new VideoPageCallback(f);
            request.execute();
        } else {
            f.recyclerView.setVisibility(View.VISIBLE);
            f.progressBar.setVisibility(View.GONE);
        }
    }
}

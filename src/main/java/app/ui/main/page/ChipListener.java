/*
 * Handles a tap on a category chip by highlighting the chip passed first to the constructor and
 * resetting the other five. If the chip has an address and the device is online, it loads page 1
 * of that category with VideoPageCallback as the callback. The list is hidden and the progress bar
 * shown first; when no request is made, both are put straight back.
 */
package app.ui.main.page;

import android.view.View;

import com.app.main.DialogHolder.HtmlUtils;
import com.google.android.material.chip.Chip;
import com.dorralin.plus.R;

import app.net.http.HttpRequest;

/**
 * A category chip of the six-chip video list: marks the chip selected, resets the other five and loads the
 * category's first page (a chip with no address only shows itself selected).
 */
public final class ChipListener implements View.OnClickListener {
    public final VideoListFragment fragment;
    public final String url;
    public final Chip[] chips;

    public ChipListener(VideoListFragment fragment, String url, Chip selected, Chip b, Chip c, Chip d, Chip e, Chip f) {
        this.fragment = fragment;
        this.url = url;
        this.chips = new Chip[]{selected, b, c, d, e, f};
    }

    @Override
    public void onClick(View view) {
        fragment.recyclerView.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);
        for (int i = 0; i < chips.length; i++) {
            // Index 0 is always the chip this listener belongs to, so only that chip gets the
            // selected colours.
            chips[i].setChipBackgroundColorResource(i == 0 ? R.color.fabColor : R.color.itemBackColor);
            chips[i].setTextColor(fragment.getResources().getColor(i == 0 ? R.color.white : R.color.editTextColor));
        }
        if (url != null && !HtmlUtils.isOffline(fragment.getContext())) {
            fragment.baseUrl = url;
            // The page restarts at 1 and baseUrl keeps this category for later pages; for url
            // "cat/5" the request goes to "cat/5.html".
            fragment.page = 1;
            HttpRequest request = HttpRequest.create(fragment.getContext(), url + ".html");
            request.setHeader("Charset", "UTF-8");
            request.callback = new VideoPageCallback(fragment);
            request.execute();
        } else {
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.progressBar.setVisibility(View.GONE);
        }
    }
}

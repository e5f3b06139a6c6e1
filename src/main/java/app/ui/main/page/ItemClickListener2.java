/*
 * Opens the tapped video's "url" entry with an ACTION_VIEW intent and leaves the choice of app to
 * the system. Each adapter constructor only forwards that adapter's item list to the list
 * constructor. The entry is looked up by position at tap time.
 */
package app.ui.main.page;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.material.card.MaterialCardView;

import java.util.HashMap;
import java.util.List;

/**
 * A tap on a video card: opens the video's page.
 */
public final class ItemClickListener2 implements View.OnClickListener {
    public final List<HashMap<String, Object>> items;
    public final MaterialCardView card;
    public final int position;

    public ItemClickListener2(VideoListFragment.VideoAdapter adapter, MaterialCardView card, int position) {
        this(adapter.items, card, position);
    }

    public ItemClickListener2(VideoListFragment2.VideoAdapter adapter, MaterialCardView card, int position) {
        this(adapter.items, card, position);
    }

    public ItemClickListener2(VideoListFragment3.VideoAdapter adapter, MaterialCardView card, int position) {
        this(adapter.items, card, position);
    }

    public ItemClickListener2(app.main.core.video.VideoListFragment.VideoAdapter adapter, MaterialCardView card, int position) {
        this(adapter.items, card, position);
    }

    /**
     * Keeps a reference to the adapter's list, so entries added or removed later are seen when the
     * card is tapped.
     */
    public ItemClickListener2(List<HashMap<String, Object>> items, MaterialCardView card, int position) {
        this.items = items;
        this.card = card;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The "url" value must be a String; if no installed app handles the address, startActivity
        // throws ActivityNotFoundException.
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) items.get(position).get("url"))));
    }
}

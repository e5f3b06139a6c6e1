/*
 * Click handler for a first-page card that starts MhysActivity through the fragment.
 */
package app.ui.main.page;

import android.content.Intent;
import android.view.View;

import com.ralverel.tool.MhysActivity;

/**
 * A card of the first page: opens MhysActivity.
 */
public final class MhysCardListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public MhysCardListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The view's context only builds the Intent; the fragment performs the launch.
        fragment.startActivity(new Intent(view.getContext(), MhysActivity.class));
    }
}

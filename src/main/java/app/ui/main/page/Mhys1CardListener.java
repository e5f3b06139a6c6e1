/*
 * Click handler for a first-page card that starts Mhys1Activity through the fragment.
 */
package app.ui.main.page;

import android.content.Intent;
import android.view.View;

import com.ralverel.tool.Mhys1Activity;

/**
 * A card of the first page: opens Mhys1Activity.
 */
public final class Mhys1CardListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public Mhys1CardListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The view's context only builds the Intent; the fragment performs the launch.
        fragment.startActivity(new Intent(view.getContext(), Mhys1Activity.class));
    }
}

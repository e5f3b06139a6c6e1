/*
 * Click handler for a first-page card that starts Sou1Activity through the fragment.
 */
package app.ui.main.page;

import android.content.Intent;
import android.view.View;

import com.ralverel.tool.Sou1Activity;

/**
 * A card of the first page: opens Sou1Activity.
 */
public final class YsssCardListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public YsssCardListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The view's context only builds the Intent; the fragment performs the launch.
        fragment.startActivity(new Intent(view.getContext(), Sou1Activity.class));
    }
}

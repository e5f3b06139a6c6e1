/*
 * Empties the shared list of used tools in place, then reloads the home fragment so its view shows
 * the empty list.
 */
package app.ui.main.page;

import android.view.View;

import com.app.main.data.UsedStore;

/**
 * Clears the list of recently used tools.
 */
public final class DelUseClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public DelUseClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        UsedStore.getInstance().getUsedList().clear();
        fragment.loadItems();
    }
}

package app.ui.main.page;

import com.app.main.DialogHolder.HtmlUtils;
import com.app.main.adapter.UsedListAdapter;

/**
 * A tap on a recently used tool: opens it again.
 */
public final class UseItemListener implements UsedListAdapter.ItemListener {
    public final HomeFragment fragment;

    public UseItemListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(String title) {
        HtmlUtils.openPage(fragment.getContext(), title);
    }
}

/*
 * Opens a favourite's tool by its "name" entry, looked up in the adapter's list at tap time; the
 * position is the one captured when the row was bound.
 */
package app.ui.main.page;

import android.view.View;

import com.app.main.DialogHolder.HtmlUtils;

/**
 * A tap on a favourite: opens that tool.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final ChipListPage.ItemAdapter adapter;
    public final int position;

    public ItemClickListener(ChipListPage.ItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        HtmlUtils.openPage(view.getContext(), (String) adapter.items.get(position).get("name"));
    }
}

/*
 * Shows a confirmation dialog whose message is the entry's "name" value, then hands the dialog's
 * positive button to a HistoryRemoveListener for the same adapter, dialog and position.
 */
package app.ui.main.page;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A long press on a favourite: asks whether to remove it (HistoryRemoveListener removes it).
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final ChipListPage.ItemAdapter adapter;
    /**
     * The index is read only when the press happens, so it names whatever entry is at that index
     * in adapter.items at that time.
     */
    public final int position;

    public ItemLongClickListener(ChipListPage.ItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        AlertDialog dialog = new AlertDialog.Builder(view.getContext()).setTitle("取消收藏")
                .setMessage((CharSequence) adapter.items.get(position).get("name"))
                .setPositiveButton("删除", null).setNegativeButton("取消", null).show();
        // The listener is attached after show() because AlertDialog.getButton returns the button
        // only once the dialog is shown; the null given to setPositiveButton leaves the click to
        // this listener.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new HistoryRemoveListener(adapter, dialog, position));
        // Returning true consumes the press, so no ordinary click follows it.
        return true;
    }
}

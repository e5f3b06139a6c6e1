package app.ui.main.page;

import android.view.View;

import com.app.main.DialogHolder.HtmlUtils;

import app.ui.main.adapter.TagAdapter;

/**
 * A tap on a tool's chip: opens the tool named by the chip's entry.
 */
public final class ChipClickAction implements View.OnClickListener {
    public final TagAdapter adapter;
    public final int position;

    public ChipClickAction(TagAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        HtmlUtils.openPage(view.getContext(), (String) adapter.list.get(position));
    }
}

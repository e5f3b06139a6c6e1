/*
 * Builds one chip view per position, labelled from the tags array, and every chip shares the
 * single static click listener in TagClickHandler.
 */
package com.app.main.DialogHolder;

import android.content.Context;
import android.view.View;

import app.ui.main.adapter.TagAdapter;
import com.google.android.material.chip.Chip;
import com.dorralin.plus.R;

import java.util.List;

public final class TagChipAdapter extends TagAdapter {
    public final Context context;
    public final String[] tags;

    public TagChipAdapter(List items, Context context, String[] tags) {
        super(items);
        this.context = context;
        this.tags = tags;
    }

    @Override
    public View getView(final int position) {
        View view = View.inflate(context, R.layout.item_gn, null);
        Chip chip = view.findViewById(R.id.chip);
        // The text comes from tags, not from the list passed to the super constructor, so each
        // position must be below tags.length.
        chip.setText(tags[position]);
        chip.setOnClickListener(TagClickHandler.clickListener);
        return view;
    }
}

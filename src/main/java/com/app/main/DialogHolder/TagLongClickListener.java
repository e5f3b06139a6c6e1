/*
 * Copies the tag at position in tags to the clipboard as plain text and confirms with a toast.
 */
package com.app.main.DialogHolder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A long press on a tag chip: copies the tag.
 */
public class TagLongClickListener implements View.OnLongClickListener {
    public final Context context;
    public final String[] tags;
    public final int position;

    public TagLongClickListener(Context context, String[] tags, int position) {
        this.context = context;
        this.tags = tags;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("tag", tags[position]));
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click is also delivered to the chip after
        // the copy.
        return true;
    }
}

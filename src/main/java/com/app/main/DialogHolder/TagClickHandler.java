package com.app.main.DialogHolder;

import android.view.View;
import android.widget.Toast;

/**
 * The tag chips' tap: tells that a long press copies the tag.
 */
public class TagClickHandler {
    public static final View.OnClickListener clickListener =
            v -> Toast.makeText(v.getContext(), "长按复制", Toast.LENGTH_SHORT).show();
}

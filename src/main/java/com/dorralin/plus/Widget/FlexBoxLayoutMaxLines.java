package com.dorralin.plus.Widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayout;

/** A FlexboxLayout whose number of shown lines can be limited (-1 shows every line). **/
public class FlexBoxLayoutMaxLines extends FlexboxLayout {

    public FlexBoxLayoutMaxLines(Context context) {
        super(context);
    }

    public FlexBoxLayoutMaxLines(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxLines() {
        return getMaxLine();
    }
}

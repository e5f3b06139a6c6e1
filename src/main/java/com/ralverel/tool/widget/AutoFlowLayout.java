/*
 * Arranges its children left to right and starts a new row when the next child would pass the
 * right padding edge. setAdapter replaces all children with the adapter's views in index order.
 * onMeasure measures the children and runs place without positioning anything, only to learn the
 * height. onLayout runs the same place pass with positioning on, so both passes wrap the rows the
 * same way.
 */
package com.ralverel.tool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.ui.main.adapter.TagAdapter;

/**
 * Lays its adapter's views out left to right in rows that wrap at its right edge.
 */
public class AutoFlowLayout extends ViewGroup {
    public AutoFlowLayout(Context context) {
        this(context, null);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) addView(adapter.getView(i));
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /** Places the children from the top left; returns the height they take. */
    private int place(int width, boolean layout) {
        int left = getPaddingLeft(), top = getPaddingTop(), rowHeight = 0;
        int right = width - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A row wraps only when it already holds a child, so a child wider than the row sits
            // at the row start instead of leaving an empty row above it. E.g. width 300, no
            // padding, widths 120, 120, 120 and heights 40, 60, 50: the third would end at 360, so
            // it moves to top 60 and the total height is 110.
            if (left + w > right && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
            if (layout) child.layout(left, top, left + w, top + h);
            left += w;
            rowHeight = Math.max(rowHeight, h);
        }
        return top + rowHeight + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The width is always the spec's size; resolveSize keeps the flowed height unless the
        // parent fixes it or caps it lower.
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }
}

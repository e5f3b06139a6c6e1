package com.dorralin.plus.Widget.SwipeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** Pull-to-refresh layout that can also report a pull at the end of its list ("load more"). **/
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    public enum Mode {
        /** Pull down at the start refreshes. */
        PULL_FROM_START,
        /** Pull down at the start refreshes, pull up at the end loads more. */
        BOTH
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnLoadListener loadListener;
    private boolean loading;
    private float downY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mode == Mode.BOTH
                && downY - event.getY() > touchSlop && !loading && !isRefreshing()
                && loadListener != null && getChildCount() > 1 && atEnd()) {
            loading = true;
            loadListener.onLoad();
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean atEnd() {
        // the list is the last child (the refresh circle is added first)
        View list = getChildAt(getChildCount() - 1);
        return !list.canScrollVertically(1);
    }
}

/*
 * Lets the user drag the whole layout in one direction and closes it when the drag goes far
 * enough. onInterceptTouchEvent records where the touch started and takes over the gesture once
 * movement in the chosen direction passes the touch slop and outweighs movement across it. From
 * then on, onTouchEvent moves the layout with the finger, clamped at zero. On release, it either
 * calls the close listener or animates back to rest.
 */
package com.dorralin.plus.Widget.SwipeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** A layout the user can drag away (left to right, or top to bottom) to close the screen. **/
public class SwipeForExitLayout extends FrameLayout {

    public enum Direction {
        LEFT_RIGHT,
        TOP_BOTTOM
    }

    public interface OnLayoutCloseListener {
        void onLayoutClose();
    }

    /**
     * The system's minimum movement before a touch counts as a drag, scaled for the screen
     * density.
     */
    private final int touchSlop;
    /**
     * Downward dragging is the default until setDirection is called.
     */
    private Direction direction = Direction.TOP_BOTTOM;
    private OnLayoutCloseListener closeListener;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeForExitLayout(Context context) {
        this(context, null);
    }

    public SwipeForExitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setOnLayoutCloseListener(OnLayoutCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Signed, so it is positive only for a rightward or downward drag; an upward or leftward move
     * never starts a drag.
     */
    private float distance(MotionEvent event) {
        return direction == Direction.LEFT_RIGHT ? event.getX() - downX : event.getY() - downY;
    }

    private float across(MotionEvent event) {
        return direction == Direction.LEFT_RIGHT ? Math.abs(event.getY() - downY) : Math.abs(event.getX() - downX);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Worked through on every move: with a slop of 8, moving 20 down and 5 sideways
                // sets dragging; moving 20 down and 25 sideways does not.
                dragging = distance(event) > touchSlop && distance(event) > across(event);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped at zero, so dragging back past the starting point leaves the layout at rest
        // instead of moving it the other way.
        float moved = Math.max(0, distance(event));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (direction == Direction.LEFT_RIGHT) setTranslationX(moved);
                else setTranslationY(moved);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int size = direction == Direction.LEFT_RIGHT ? getWidth() : getHeight();
                // The layout closes only on a real lift past one third of its size; for example, a
                // height of 1200 needs more than 400. A cancel always snaps back.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && moved > size / 3f && closeListener != null) {
                    closeListener.onLayoutClose();
                } else {
                    // Resets both axes, so the code is the same for either direction.
                    animate().translationX(0).translationY(0).start();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}

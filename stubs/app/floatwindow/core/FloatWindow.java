// Stand-in for EasyFloat (floating windows), which no registry serves, under the renamed package the toolbox uses.
// Builder.createWindow adds the configured layout to the WindowManager as an overlay (or, for
// CURRENT_ACTIVITY, as a panel of the activity's window); it can be dragged while dragging is enabled.
package app.floatwindow.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.floatwindow.core.config.FloatWindowConfig;
import app.floatwindow.core.manager.FloatWindowManager;
import app.floatwindow.core.pattern.ShowMode;
import app.floatwindow.core.pattern.SideMode;
import app.floatwindow.core.permission.OverlayPermissionFragment;

/**
 * dragEnabled is static and applies to every window built here. createWindow registers its view
 * under "default" in FloatWindowManager, so a later window replaces the earlier entry.
 * onPermissionResult creates the window when permission is granted and otherwise only logs a
 * warning. On release, RESULT_HORIZONTAL moves x to 0 or to the screen width minus the view's
 * width, depending on which half the touch ended in.
 */
public class FloatWindow {
    private static boolean dragEnabled = true;

    public static void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public static class Builder implements OverlayPermissionFragment.ResultListener {
        public final Context context;
        public final FloatWindowConfig config = new FloatWindowConfig();

        public Builder(Context context) {
            this.context = context;
        }

        public void onCreateFailed(String reason) {
            Log.w("FloatWindow", reason);
        }

        @Override
        public void onPermissionResult(boolean granted) {
            if (granted) createWindow();
            else onCreateFailed("No permission exception. You need to turn on overlay permissions.");
        }

        @SuppressLint("ClickableViewAccessibility")
        public void createWindow() {
            final WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final View view = LayoutInflater.from(context).inflate(config.layoutId, null);
            int type = config.showMode == ShowMode.CURRENT_ACTIVITY ? WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                    : Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            if (config.gravityEnabled) params.gravity = config.gravity;
            params.x = config.offset.getFirst();
            params.y = config.offset.getSecond();
            view.setOnTouchListener(new View.OnTouchListener() {
                float lastX, lastY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!dragEnabled) return false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            params.x += (int) (event.getRawX() - lastX);
                            params.y += (int) (event.getRawY() - lastY);
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            manager.updateViewLayout(view, params);
                            return true;
                        case MotionEvent.ACTION_UP:
                            if (config.sideMode == SideMode.RESULT_HORIZONTAL) {
                                int width = context.getResources().getDisplayMetrics().widthPixels;
                                params.x = event.getRawX() < width / 2f ? 0 : width - view.getWidth();
                                manager.updateViewLayout(view, params);
                            }
                            return false;
                        default:
                            return false;
                    }
                }
            });
            manager.addView(view, params);
            FloatWindowManager.INSTANCE.windows.put("default", view);
            if (config.viewInitializer != null) config.viewInitializer.onViewCreated(view);
        }
    }
}

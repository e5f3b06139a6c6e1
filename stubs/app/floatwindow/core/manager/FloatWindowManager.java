// Stand-in for EasyFloat (floating windows), which no registry serves, under the renamed package the toolbox uses.
package app.floatwindow.core.manager;

import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;

public class FloatWindowManager {
    public static final FloatWindowManager INSTANCE = new FloatWindowManager();
    public final HashMap<String, View> windows = new HashMap<>();

    /** Removes the window shown under tag (null: the untagged one). */
    public void dismiss(String tag, boolean force) {
        View view = windows.remove(tag == null ? "default" : tag);
        if (view != null && view.isAttachedToWindow()) {
            ((WindowManager) view.getContext().getSystemService(android.content.Context.WINDOW_SERVICE)).removeView(view);
        }
    }
}

package app.tools.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.ralverel.tool.HideActivity;

/**
 * The hidden-picture screen's save: shows how far the work is on the screen's progress bar, then saves the
 * finished bitmap with SaveBitmapTask.
 */
public class ProgressHolder {
    public final HideActivity activity;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ProgressHolder(HideActivity activity) {
        this.activity = activity;
    }

    public void progress(float done) {
        main.post(new ProgressUpdater(this, done));
    }

    public void save(Bitmap bitmap) {
        progress(1f);
        new Thread(new SaveBitmapTask(this, bitmap)).start();
    }
}

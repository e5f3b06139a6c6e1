/*
 * Saves the image shown at one list position to a folder under external storage and then dismisses
 * through a runnable run on the UI thread. The target path is written into the activity's savePath
 * field and read back from there when saving.
 */
package app.tools.common;

import android.os.Environment;
import android.widget.ImageView;

import com.ralverel.tool.BqbActivity;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import app.storage.util.FileUtil;
import app.util.core.core.AppUtils;

import java.util.Objects;

public final class GifSaveTask implements Runnable {

    public final BqbActivity.SaveTask task;
    public final ImageView imageView;
    public final int index;

    public GifSaveTask(BqbActivity.SaveTask task, ImageView imageView, int index) {
        this.task = task;
        this.imageView = imageView;
        this.index = index;
    }

    @Override
    public final void run() {
        ImageView view = this.imageView;
        int position = this.index;
        Objects.requireNonNull(task);
        if (!FileUtil.exists(FileUtil.getBaseDir().concat("/SN加/表情包搜索/"))) {
            FileUtil.mkdirs(FileUtil.getBaseDir().concat("/SN加/表情包搜索/"));
        }

        // Animated images keep the .gif extension, everything else is stored as .png
        if (view.getDrawable() instanceof GifDrawable) {
            // The timestamp in milliseconds gives each save its own file name.
            task.activity.savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SN加/表情包搜索/" + System.currentTimeMillis() + ".gif";
        } else {
            task.activity.savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SN加/表情包搜索/" + System.currentTimeMillis() + ".png";
        }

        // The download address is the fixed image host plus the item's "path" entry, passed
        // through GifDoneRunnable before saveGif writes it to savePath.
        String url = BqbActivity.GifDoneRunnable(task.activity,
                AppUtils.newBuilder("https://image.dbbqb.com/").append(task.items.get(position).get("path")).toString());
        BqbActivity activity = task.activity;
        activity.saveGif(url, activity.savePath);
        // The Thread only wraps DismissRunnable here; runOnUiThread calls its run method on the UI
        // thread.
        task.activity.runOnUiThread(new Thread(new DismissRunnable(task)));
    }
}

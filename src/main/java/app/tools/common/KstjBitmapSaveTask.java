/*
 * Saves a bitmap for the holder's activity as a timestamped PNG in a fixed folder, then has the
 * media scanner index it and reports the path in a result dialog. The shared progress dialog in
 * HtmlUtils is dismissed on both outcomes, so callers are expected to have shown it before posting
 * this task.
 */
package app.tools.common;

import com.app.main.DialogHolder.HtmlUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ralverel.tool.KstjActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.dialog.core.ResultDialog;
import app.util.core.core.AppUtils;

public class KstjBitmapSaveTask implements Runnable {
    /**
     * Supplies the activity used as the scanner and broadcast context and as the owner of the
     * result dialog.
     */
    public final KstjImageHolder holder;
    public final Bitmap bitmap;

    public KstjBitmapSaveTask(KstjImageHolder holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        KstjActivity activity = holder.activity;
        // Name is createName("Image-") plus the date and time to the millisecond, e.g.
        // "…2024-01-02-14-05-09-123.png".
        String path = HtmlUtils.saveBitmap(bitmap, "/SN加/快手图集下载/", AppUtils.newBuilder("Image-").append(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date())).append(".png").toString());
        // A null path means saving failed; that branch only closes the progress dialog and shows
        // no message.
        if (path != null) {
            // Let the media scanner index the saved image before reporting success
            MediaScannerConnection.scanFile(
                    holder.activity,
                    new String[]{path},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String s, Uri uri) {
                            // Rebroadcasts the scan action with the content Uri the scanner
                            // returned, so listeners of that broadcast also learn of the new file.
                            Intent intent = AppUtils.createIntent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                            holder.activity.sendBroadcast(intent);
                            // Dismissed only after scanning finishes, so the progress dialog stays
                            // up for the whole save-and-index sequence.
                            HtmlUtils.dialog.dismiss();
                            ResultDialog helper = ResultDialog.create(holder.activity);
                            // The message is built with a title and a prefix, then shown with the
                            // saved path and "#4CAF50" as its color string.
                            AppUtils.showResult(AppUtils.buildMessage(helper, "保存成功", "已保存到："), path, helper, "#4CAF50");
                        }
                    });
        } else {
            HtmlUtils.dialog.dismiss();
        }
    }
}

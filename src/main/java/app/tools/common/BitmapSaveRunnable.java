/*
 * Writes the bitmap to a timestamped PNG under a fixed folder through HtmlUtils.saveBitmap, then
 * registers the file with the media scanner. When the scan completes, it sends a scan broadcast
 * for the returned Uri, closes the shared HtmlUtils.dialog and shows a result dialog with the
 * saved path. A null path skips the scan and only closes the dialog.
 */
package app.tools.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ralverel.tool.WzbzActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.dialog.core.ResultDialog;
import com.app.main.DialogHolder.HtmlUtils;
import app.util.core.core.AppUtils;

/** 将 Bitmap 保存到文件并通知媒体库扫描 */
public class BitmapSaveRunnable implements Runnable {
    public final SaveListener listener;
    public final Bitmap bitmap;

    public BitmapSaveRunnable(SaveListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The listener's activity is the context for the scan, the broadcast and the result
        // dialog.
        WzbzActivity activity = listener.activity;
        // The file name carries local date and time to the millisecond, e.g.
        // "Image-2024-01-31-14-05-09-123.png".
        String path = HtmlUtils.saveBitmap(bitmap, "/SN加/王者荣耀壁纸/", 
                AppUtils.newBuilder("Image-").append(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date())).append(".png").toString());
        // A null path means the save produced no file, so neither a scan nor a result dialog
        // follows.
        if (path != null) {
            MediaScannerConnection.scanFile(listener.activity,
                    new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String pathName, Uri uri) {
                            Intent scanIntent = AppUtils.createIntent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            listener.activity.sendBroadcast(scanIntent);
                            // The shared dialog is closed on both branches; on this one it waits
                            // until the scan has finished.
                            HtmlUtils.dialog.dismiss();
                            ResultDialog resultDialog = ResultDialog.create(listener.activity);
                            AppUtils.showResult(AppUtils.buildMessage(resultDialog, "保存成功", "已保存到："), path, resultDialog, "#4CAF50");
                        }
                    });
        } else {
            HtmlUtils.dialog.dismiss();
        }
    }
}

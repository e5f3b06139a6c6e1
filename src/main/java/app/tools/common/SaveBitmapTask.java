/*
 * Saves a bitmap as a PNG named by the current time into a fixed folder, asks the media scanner to
 * index it, then shows a result dialog with the saved path. The shared HtmlUtils.dialog is
 * dismissed on both the success and the failure branch.
 */
package app.tools.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ralverel.tool.HideActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.dialog.core.ResultDialog;
import app.util.core.core.AppUtils;
import com.app.main.DialogHolder.HtmlUtils;

public class SaveBitmapTask implements Runnable {
    public final ProgressHolder holder;
    public final Bitmap bitmap;

    public SaveBitmapTask(ProgressHolder holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        HideActivity activity = holder.activity;
        // The name holds the date and time to the millisecond, e.g. "Image-2024-01-31-14-05-09-123.png".
        String name = AppUtils.newBuilder("Image-").append(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date())).append(".png").toString();
        // A null path is the only failure signal checked; in that case no message is shown, only
        // the dialog is closed.
        String path = HtmlUtils.saveBitmap(bitmap, "/SN加/隐藏图制作/", name);
        if (path != null) {
            // The dialogs are handled inside the scan callback, so the success message appears
            // only after scanning finishes.
            MediaScannerConnection.scanFile(holder.activity, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String scannedPath, Uri uri) {
                    // The uri from the scanner is sent back out with the scan action.
                    Intent scanIntent = AppUtils.createIntent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri); // 生成Intent对象
                    holder.activity.sendBroadcast(scanIntent);  // 发送广播
                    HtmlUtils.dialog.dismiss();
                    ResultDialog dialog = ResultDialog.create(holder.activity);
                    // The saved path is shown in the colour #4CAF50.
                    AppUtils.showResult(AppUtils.buildMessage(dialog, "保存成功", "已保存到："), path, dialog, "#4CAF50");
                }
            });
        } else {
            HtmlUtils.dialog.dismiss();
        }
    }
}

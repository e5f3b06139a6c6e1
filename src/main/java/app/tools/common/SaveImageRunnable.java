/*
 * Saves a bitmap as a PNG under a fixed folder, then reports the outcome on the activity held by
 * the reference. After a successful save, the file goes to the media scanner. Only when the scan
 * completes is the scan broadcast sent, the shared loading dialog dismissed and a success dialog
 * showing the saved path opened. If saving returns null, the loading dialog is simply dismissed
 * with no message.
 */
package app.tools.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ralverel.tool.WytpActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.core.core.AppUtils;
import app.dialog.core.ResultDialog;
import com.app.main.DialogHolder.HtmlUtils;

/**
 * 保存图像的任务
 */
public class SaveImageRunnable implements Runnable {

    public final ActivityRef activityRef;
    public final Bitmap bitmap;

    public SaveImageRunnable(ActivityRef activityRef, Bitmap bitmap) {
        this.activityRef = activityRef;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        WytpActivity activity = activityRef.activity;
        // The name holds the date and time to the millisecond, so each save gets its own name.
        String savePath = HtmlUtils.saveBitmap(bitmap, "/SN加/网页图片提取/",
                AppUtils.newBuilder("Image-")
                        .append(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date()))
                        .append(".png")
                        .toString());
        if (savePath != null) {
            MediaScannerConnection.scanFile(activityRef.activity, new String[]{savePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Intent mediaScanIntent = AppUtils.createIntent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            activityRef.activity.sendBroadcast(mediaScanIntent);
                            HtmlUtils.dialog.dismiss();
                            ResultDialog notifier = ResultDialog.create(activityRef.activity);
                            AppUtils.showResult(AppUtils.buildMessage(notifier, "保存成功", "已保存到："),
                                    savePath, notifier, "#4CAF50");
                        }
                    });
        } else {
            // The loading dialog is dismissed on the failure path too, so the indicator does not
            // stay open after a save that returned no path.
            HtmlUtils.dialog.dismiss();
        }
    }
}

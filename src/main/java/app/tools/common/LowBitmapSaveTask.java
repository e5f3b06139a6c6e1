/*
 * Saves the bitmap currently shown in the activity's image view as a timestamped PNG, indexes it
 * through the media scanner and shows the saved path in a result dialog. The path is kept in the
 * activity's savedPath field, which the scan callback reads again later.
 */
package app.tools.common;

import com.app.main.DialogHolder.HtmlUtils;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ralverel.tool.LowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.dialog.core.ResultDialog;
import app.util.core.core.AppUtils;

public class LowBitmapSaveTask implements Runnable {
    /**
     * The activity owns both the source image view and the savedPath field this task writes.
     */
    public final LowActivity activity;

    public LowBitmapSaveTask(LowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The drawable must be a BitmapDrawable; any other drawable type throws ClassCastException
        // before anything is saved.
        activity.savedPath = HtmlUtils.saveBitmap(((BitmapDrawable) activity.imageView.getDrawable()).getBitmap(), "/SN加/毛玻璃图片生成/", AppUtils.newBuilder("Image-").append(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date())).append(".png").toString());
        // A null savedPath means the save failed, so only the shared progress dialog is closed and
        // no result is shown.
        if (activity.savedPath != null) {
            // Let the media scanner index the saved image before reporting success
            MediaScannerConnection.scanFile(
                    activity,
                    new String[]{activity.savedPath},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String s, Uri uri) {
                            // Reuses the Uri handed back by the scanner to broadcast the scan
                            // action for the new file.
                            Intent intent = AppUtils.createIntent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                            activity.sendBroadcast(intent);
                            HtmlUtils.dialog.dismiss();
                            ResultDialog helper = ResultDialog.create(activity);
                            // Reads activity.savedPath when the scan completes rather than a local
                            // copy, so it shows whatever value that field holds at that moment.
                            AppUtils.showResult(AppUtils.buildMessage(helper, "保存成功", "已保存到："), activity.savedPath, helper, "#4CAF50");
                        }
                    });
        } else {
            HtmlUtils.dialog.dismiss();
        }
    }
}

/*
 * Saves the blurred image from the activity's image view as a PNG and reports the result. run
 * writes the bitmap and keeps the returned path in activity.savedPath, then asks the media scanner
 * to index the file. Only after the scan completes does it broadcast the scan intent, close the
 * shared HtmlUtils.dialog and show a result dialog with the path.
 */
package app.tools.common;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;

import app.util.core.core.AppUtils;
import com.app.main.DialogHolder.HtmlUtils;
import app.dialog.core.ResultDialog;

import com.ralverel.tool.BlurActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

    public class SaveBlurImageTask implements Runnable {
        public final BlurActivity activity;

        public SaveBlurImageTask(BlurActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The view's drawable must be a BitmapDrawable, or the cast throws. Names look like
            // Image-yyyy-MM-dd-HH-mm-ss-SSS.png, and the millisecond field keeps two saves made in
            // the same second from sharing a name.
            activity.savedPath = HtmlUtils.saveBitmap(((BitmapDrawable) activity.imageView.getDrawable()).getBitmap(), "/SN加/毛玻璃图片生成/", AppUtils.newBuilder("Image-").append(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date())).append(".png").toString());
            if (activity.savedPath != null) {
                MediaScannerConnection.scanFile(activity, new String[]{activity.savedPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent mediaScanIntent = AppUtils.createIntent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        activity.sendBroadcast(mediaScanIntent);
                        // HtmlUtils.dialog is dismissed whether or not the save succeeds, so it
                        // must already exist when run starts.
                        HtmlUtils.dialog.dismiss();
                        ResultDialog dialogs = ResultDialog.create(activity);
                        AppUtils.showResult(AppUtils.buildMessage(dialogs, "保存成功", "已保存到："), activity.savedPath, dialogs, "#4CAF50");
                    }
                });
            } else HtmlUtils.dialog.dismiss();
        }
    }

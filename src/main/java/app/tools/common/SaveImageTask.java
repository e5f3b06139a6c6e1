/*
 * Saves a bitmap as a timestamped PNG under a fixed folder and, when the save succeeds, asks the
 * media scanner to index the new file. When the scan completes, it broadcasts a scan intent for
 * the returned URI, dismisses the dialog held in HtmlUtils.dialog and shows a result dialog with
 * the saved path. The host activity comes from the AvatarSaveHandler passed in. When saveBitmap
 * returns null, only the dialog is dismissed.
 */
package app.tools.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ralverel.tool.TxxqActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.dialog.core.ResultDialog;
import com.app.main.DialogHolder.HtmlUtils;
import app.util.core.core.AppUtils;

public class SaveImageTask implements Runnable {
    /**
     * Supplies the activity that serves as the scan context, as the sender of the broadcast and as
     * the owner of the result dialog.
     */
    public final AvatarSaveHandler outer;
    public final Bitmap bitmap;

    public SaveImageTask(AvatarSaveHandler o, Bitmap bitmap) {
        this.outer = o;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        TxxqActivity host = outer.activity;
        // 获得格式化后的当前日期
        String format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date());
        // The file name carries the date and time to the millisecond, e.g.
        // "2024-01-31-14-05-09-123.png" after the prefix.
        String items = HtmlUtils.saveBitmap(
                bitmap,
                "/SN加/头像大全/",
                AppUtils.newBuilder("Image-").append(format).append(".png").toString()
        );
        // A null path from HtmlUtils.saveBitmap is treated as a failed save, so neither the scan
        // nor the result dialog follows.
        if (items != null) {
            MediaScannerConnection.scanFile(host, new String[]{items},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent mediaScanIntent = AppUtils.createIntent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                            host.sendBroadcast(mediaScanIntent);
                            // Dismissal waits until the scan callback, so the dialog stays up
                            // through both saving and indexing.
                            HtmlUtils.dialog.dismiss();
                            ResultDialog resultDialog = ResultDialog.create(host);
                            String title = "保存成功";
                            String message = "已保存到：";
                            AppUtils.showResult(
                                    AppUtils.buildMessage(resultDialog, title, message),
                                    items,
                                    resultDialog,
                                    "#4CAF50" // 绿色主题
                            );
                        }
                    });
        } else {
            // 也要关闭弹窗
            HtmlUtils.dialog.dismiss();
        }
    }
}

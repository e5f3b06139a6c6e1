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

/**
 * Saves the bitmap as a PNG under a fixed folder, then media-scans it before reporting the result.
 */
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
        // The name holds only hours, minutes and seconds, e.g. "Image-14-05-09.png", so two saves
        // in the same second get the same file name.
        String name = AppUtils.newBuilder("Image-").append(new SimpleDateFormat("HH-mm-ss").format(new Date())).append(".png").toString();
        String path = HtmlUtils.saveBitmap(bitmap, "/SN加/隐藏图制作/", name);
        // A null path means the save failed; the progress dialog is still dismissed.
        if (path != null) {
            // The dismiss and the success dialog run only once scanning completes.
            MediaScannerConnection.scanFile(holder.activity, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String scannedPath, Uri uri) {
                    Intent scanIntent = AppUtils.createIntent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri); // 生成Intent对象
                    holder.activity.sendBroadcast(scanIntent);  // 发送广播
                    HtmlUtils.dialog.dismiss();
                    ResultDialog dialog = ResultDialog.create(holder.activity);
                    AppUtils.showResult(AppUtils.buildMessage(dialog, "保存成功", "已保存到："), path, dialog, "#4CAF50");
                }
            });
        } else {
            HtmlUtils.dialog.dismiss();
        }
    }
}

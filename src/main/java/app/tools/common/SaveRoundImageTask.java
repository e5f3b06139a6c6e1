/*
 * Saves the bitmap currently shown in the activity's imageView as a timestamped PNG, records the
 * path in activity.savedPath and, on success, runs the media scanner on that file. After the scan,
 * it broadcasts a scan intent for the resulting URI, dismisses HtmlUtils.dialog and opens a
 * green-themed result dialog showing the stored path. A null path only dismisses the dialog.
 */
package app.tools.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ralverel.tool.TpyjActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.dialog.core.ResultDialog;
import com.app.main.DialogHolder.HtmlUtils;
import app.util.core.core.AppUtils;

public class SaveRoundImageTask implements Runnable {
    public final TpyjActivity activity;

    public SaveRoundImageTask(TpyjActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The image view must hold a BitmapDrawable here; any other drawable makes this cast throw
        // before anything is saved or dismissed.
        Bitmap bitmap = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        // 获得格式化后的当前日期
        String format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date());
        // 保存图片
        activity.savedPath = HtmlUtils.saveBitmap(
                bitmap, "/SN加/圆角图片生成/",
                AppUtils.newBuilder("Image-").append(format).append(".png").toString()
        );

        // The null check and the scan request use this local snapshot, while the result dialog
        // below reads activity.savedPath again when the scan callback runs.
        String savedPath = activity.savedPath;
        if (savedPath != null) {
            // 刷新媒体库
            MediaScannerConnection.scanFile(activity, new String[]{savedPath},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // 发送广播
                            Intent mediaScanIntent = AppUtils.createIntent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                            activity.sendBroadcast(mediaScanIntent);
                            // Dismissing only after the scan keeps the dialog visible through both
                            // saving and media indexing.
                            HtmlUtils.dialog.dismiss();
                            // 显示保存成功对话框
                            ResultDialog resultDialog = ResultDialog.create(activity);
                            String title = "保存成功";
                            String message = "已保存到：";
                            AppUtils.showResult(
                                    AppUtils.buildMessage(resultDialog, title, message),
                                    activity.savedPath,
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

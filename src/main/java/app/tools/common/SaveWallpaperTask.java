/*
 * Saves a wallpaper bitmap as a timestamped PNG in a fixed folder, asks the media scanner to index
 * it, then closes the shared HtmlUtils.dialog and shows a success dialog with the path. When
 * saving gives no path, the shared dialog is only dismissed and no result is shown.
 */
package app.tools.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ralverel.tool.BizhiaActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.dialog.core.ResultDialog;
import com.app.main.DialogHolder.HtmlUtils;
import app.util.core.core.AppUtils;

public class SaveWallpaperTask implements Runnable {
    public final WallpaperCallback owner;
    public final Bitmap bitmap;

    public SaveWallpaperTask(WallpaperCallback owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        
        BizhiaActivity activity = owner.activity;
        String dir = "/SN加/壁纸大全/";
        // The name has the date and time to the millisecond, e.g. "Image-2024-01-31-14-05-09-123.png".
        String name = AppUtils.newBuilder("Image-").append(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date())).append(".png").toString();
        // saveBitmap returns the saved file's path, or null, which the branch below treats as
        // failure.
        String filePath = HtmlUtils.saveBitmap(bitmap, dir, name);
        if (filePath != null) {
            String[] paths = new String[]{filePath};
            // The dismiss and the success dialog wait until the scan finishes; the callback also
            // broadcasts a media-scanner intent for the returned uri.
            MediaScannerConnection.OnScanCompletedListener scanListener = new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String s, Uri uri) {
                    Intent intent = AppUtils.createIntent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                    activity.sendBroadcast(intent);
                    HtmlUtils.dialog.dismiss();
                    ResultDialog b = ResultDialog.create(activity);
                    AppUtils.showResult(AppUtils.buildMessage(b, "保存成功", "已保存到："), filePath, b, "#4CAF50");
                }
            };
            MediaScannerConnection.scanFile(activity, paths, null, scanListener);
        } else {
            HtmlUtils.dialog.dismiss();
        }
    }
}

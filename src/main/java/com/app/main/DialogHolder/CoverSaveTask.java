/*
 * Writes a bitmap as a timestamped PNG through HtmlUtils.saveBitmap, then has the media scanner
 * index the new file and reports the saved path in a result dialog. The shared HtmlUtils.dialog is
 * dismissed whether or not the save succeeds, but on success only after the scan callback fires.
 * coverSaver.context must be an Activity, because it is cast for the scan, the broadcast and the
 * result dialog.
 */
package com.app.main.DialogHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import app.util.core.core.AppUtils;
import app.dialog.core.ResultDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CoverSaveTask implements Runnable {
    public final CoverTarget coverSaver;
    public final Bitmap bitmap;

    public CoverSaveTask(CoverTarget coverSaver, Bitmap bitmap) {
        this.coverSaver = coverSaver;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Context context = coverSaver.context;
        // The name holds the date and time to the millisecond, e.g.
        // "Image-2024-01-31-14-05-09-123.png", so each save gets its own name.
        String fulldir = HtmlUtils.saveBitmap(bitmap,"/SN加/BiliBili封面提取/",
                AppUtils.newBuilder("Image-").append(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")
                        .format(new Date())).append(".png").toString());
        // A null path means nothing was written, so only the shared dialog is closed and no result
        // is shown.
        if (fulldir != null) {
            MediaScannerConnection.scanFile(
                    (Activity) coverSaver.context,
                    new String[]{fulldir},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String s, Uri uri) {
                            // Once the file is scanned, its content Uri is also broadcast with the
                            // scan action before the result dialog replaces the shared one.
                            Intent intent = AppUtils.createIntent(
                                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                            ((Activity) coverSaver.context).sendBroadcast(intent);
                            HtmlUtils.dialog.dismiss();
                            ResultDialog builder = ResultDialog.create((Activity)
                                    coverSaver.context);
                            String tipContent = AppUtils.buildMessage(builder, "保存成功", "已保存到：");
                            AppUtils.showResult(tipContent, fulldir, builder, "#4CAF50");
                        }
                    });
        } else {
            HtmlUtils.dialog.dismiss();
        }
    }
}

package app.tools.common;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;

import app.common.core.util.AppUtils;
import app.ui.action.image.ImageSaveHelper;
import app.widget.dialog.DialogBuilder;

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
            activity.savedPath = ImageSaveHelper.saveBitmap(((BitmapDrawable) activity.imageView.getDrawable()).getBitmap(), "/SN加/毛玻璃图片生成/", AppUtils.buildFileName("Image-").append(new SimpleDateFormat("HH-mm-ss").format(new Date())).append(".png").toString());
            if (activity.savedPath != null) {
                MediaScannerConnection.scanFile(activity, new String[]{activity.savedPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent mediaScanIntent = AppUtils.newIntent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        activity.sendBroadcast(mediaScanIntent);
                        ImageSaveHelper.dialog.dismiss();
                        DialogBuilder dialogs = DialogBuilder.create(activity);
                        AppUtils.showTip(AppUtils.buildMessage(dialogs, "保存成功", "已保存到："), activity.savedPath, dialogs, "#4CAF50");
                    }
                });
            } else ImageSaveHelper.dialog.dismiss();
        }
    }

package app.tools.common;

import android.media.MediaScannerConnection;

import com.app.main.DialogHolder.HtmlUtils;
import com.ralverel.tool.BqbActivity;

import app.dialog.core.ResultDialog;
import app.util.core.core.AppUtils;

/**
 * Ends a sticker save: closes the progress dialog, has the media scanner index the file and tells where it is.
 */
public final class DismissRunnable implements Runnable {
    public final BqbActivity.SaveTask task;

    public DismissRunnable(BqbActivity.SaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        BqbActivity activity = task.activity;
        HtmlUtils.dialog.dismiss();
        MediaScannerConnection.scanFile(activity, new String[]{activity.savePath}, null, null);
        ResultDialog dialog = ResultDialog.create(activity);
        AppUtils.showResult(AppUtils.buildMessage(dialog, "保存成功", "已保存到："), activity.savePath, dialog, "#4CAF50");
    }
}

/*
 * Handles the update-log request: it dismisses the shared dialog, then opens an alert titled
 * "更新日志" (update log) on the clicked view's context.
 */
package app.tools.common;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.app.main.DialogHolder.HtmlUtils;
import com.net.http.callback.HttpCallback;
import com.ralverel.tool.MainActivity;

/**
 * The update log's answer: shows the fetched text in a dialog.
 */
public final class UpdateLogResponseListener extends HttpCallback {
    public final MainActivity activity;
    public final View view;

    public UpdateLogResponseListener(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onResult(String result, Exception e) {
        HtmlUtils.dialog.dismiss();
        // When e is null the body is shown as it came; otherwise the text "获取失败" (fetch failed) is
        // shown, with a single confirm button.
        new AlertDialog.Builder(view.getContext()).setTitle("更新日志")
                .setMessage(e == null ? result : "获取失败").setPositiveButton("确定", null).show();
    }
}

/*
 * Handles the update-check reply. It closes the shared dialog, reports a request error by toast
 * and parses the body into activity.info. The update dialog is shown only when that map has a
 * "更新地址" (update address) entry, with MainActivity.UpdateDialog as its show listener.
 */
package app.tools.common;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.app.main.DialogHolder.HtmlUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.http.callback.HttpCallback;
import com.ralverel.tool.MainActivity;
import com.dorralin.plus.R;

import java.util.HashMap;

/**
 * The update check's answer: keeps the configuration in the activity's info and, when it names an update
 * address, offers the update dialog.
 */
public final class ResponseCallback extends HttpCallback {
    public final MainActivity activity;

    public ResponseCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result, Exception e) {
        // Dismissed first so the dialog closes on every path, including errors.
        HtmlUtils.dialog.dismiss();
        if (e != null) {
            Toast.makeText(activity, "检查更新失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            activity.info = new Gson().fromJson(result, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        } catch (Exception bad) {
            // A malformed body leaves info null rather than stale, so the check below treats it as
            // no update.
            activity.info = null;
        }
        // Null info and a missing address both end in the "已是最新版本" (already latest) toast.
        if (activity.info == null || activity.info.get("更新地址") == null) {
            Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("发现新版本")
                .setView(R.layout.tool_update).setNegativeButton("取消", null).create();
        // The listener is set before show so it runs on this first show.
        dialog.setOnShowListener(new MainActivity.UpdateDialog(activity, dialog));
        dialog.show();
    }
}

/*
 * Drives one button through an app update, with the button's label choosing what a click does.
 * While the label is 更新, a click prepares a download of the APK named in the activity's info under
 * 更新地址. While the label is 安装, a click opens the downloaded file as an Android package. The
 * download listeners and ApkInstallCallback receive the same host, button and progress bar.
 */
package app.tools.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.download.net.DownloadTask;
import app.download.net.Downloader;
import app.storage.util.FileUtil;

import com.ralverel.tool.MainActivity;

import java.io.File;

public final class UpdateButtonClickListener implements View.OnClickListener {
    public final MainActivity.UpdateDialog host;
    public final Button button;
    public final ProgressBar progressBar;

    @Override
    public final void onClick(View view) {

        // The label becomes 请稍等 before the install check runs, so one click never runs both
        // branches. Clicks do nothing while the label holds that value.
        if (button.getText().toString().equals("更新")) {
            button.setText("请稍等");
            progressBar.setVisibility(View.VISIBLE);
            String url = host.activity.info.get("更新地址").toString();
            // The download target, base dir plus /SN加/SN加.apk, is the same file the install branch
            // opens below.
            String dir = FileUtil.getBaseDir().concat("/SN加/");
            DownloadTask task = new DownloadTask(url, dir, "SN加.apk");
            Downloader downloader = new Downloader(task);
            downloader.onSuccess = new DownloadSuccessListener(host);
            downloader.onFailure = new DownloadFailureListener(host);
            downloader.onProgress = new DownloadProgressListener(host, button, progressBar);
            downloader.setCallback(new ApkInstallCallback(host, button, progressBar));
        }

        if (button.getText().toString().equals("安装")) {
            // Any exception from building the URI or starting the activity ends in a short failure
            // toast.
            try {
                Intent intent = new Intent("android.intent.action.VIEW");

                // From API level 24, a file URI passed to another app is rejected. The APK is
                // therefore shared through a FileProvider content URI whose authority is the
                // package name plus .provider, and that authority must match a declared provider.
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setFlags(1);
                    intent.setDataAndType(FileProvider.getUriForFile(
                        host.activity,
                        host.activity.getPackageName() + ".provider",
                        new File(FileUtil.getBaseDir().concat("/SN加/SN加.apk"))
                    ), "application/vnd.android.package-archive");
                } else {
                    // Older versions accept a plain file URI to the same APK path.
                    intent.setDataAndType(Uri.fromFile(
                        new File(FileUtil.getBaseDir().concat("/SN加/SN加.apk"))
                    ), "application/vnd.android.package-archive");
                    intent.setFlags(268435456);
                }

                host.activity.startActivity(intent);
            } catch (Exception e) {
                // 捕获异常，避免程序崩溃
                Toast.makeText(host.activity, "安装失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public UpdateButtonClickListener(MainActivity.UpdateDialog host, Button button, ProgressBar progressBar) {
        super();
        this.host = host;
        this.button = button;
        this.progressBar = progressBar;
    }
}

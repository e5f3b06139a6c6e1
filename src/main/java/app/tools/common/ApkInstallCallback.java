/*
 * Finishes an update download: install() restores the install button label, hides the progress bar
 * and opens the APK at a fixed path under the base directory with a VIEW intent, so the system
 * installer takes over. The owning dialog supplies the activity that builds the content URI and
 * starts the intent; any exception raised while doing so ends the call silently.
 */
package app.tools.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.ralverel.tool.MainActivity;

import java.io.File;

import app.download.DownloadCallback;
import app.download.DownloadError;
import app.storage.util.FileUtil;

public class ApkInstallCallback implements DownloadCallback {
    public final MainActivity.UpdateDialog owner;
    public final Button installButton;
    public final ProgressBar progressBar;

    public ApkInstallCallback(MainActivity.UpdateDialog owner, Button installButton, ProgressBar progressBar) {
        this.owner = owner;
        this.installButton = installButton;
        this.progressBar = progressBar;
    }

    @Override
    public void onError(DownloadError error) {
    }

    @Override
    public void install() {
        this.installButton.setText("安装");
        this.progressBar.setVisibility(View.GONE);
        // Hand the downloaded APK to the system installer
        try {
            Uri u;
            Intent i = new Intent("android.intent.action.VIEW");
            if (Build.VERSION.SDK_INT >= 24) {
                i.setFlags(1);
                u = FileProvider.getUriForFile(this.owner.activity, this.owner.activity.getPackageName() + ".provider", new File(FileUtil.getBaseDir().concat("/SN加/SN加.apk")));
                i.setDataAndType(u, "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(new File(FileUtil.getBaseDir().concat("/SN加/SN加.apk"))), "application/vnd.android.package-archive");
                i.setFlags(268435456);
            }
            this.owner.activity.startActivity(i);
        } catch (Exception e) {
        }
    }
}

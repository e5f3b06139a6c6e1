/*
 * A Runnable that shows a short "下载失败" (download failed) toast on the activity held by the update
 * dialog.
 */
package app.tools.common;

import android.widget.Toast;

import com.ralverel.tool.MainActivity;

/**
 * Tells that the update download ended: 下载失败.
 */
public final class DownloadFailureListener implements Runnable {
    public final MainActivity.UpdateDialog host;

    public DownloadFailureListener(MainActivity.UpdateDialog host) {
        this.host = host;
    }

    @Override
    public void run() {
        Toast.makeText(host.activity, "下载失败", Toast.LENGTH_SHORT).show();
    }
}

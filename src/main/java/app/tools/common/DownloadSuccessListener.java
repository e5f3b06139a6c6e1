/*
 * A Runnable that shows a short "下载完成" (download finished) toast on the activity held by the
 * update dialog.
 */
package app.tools.common;

import android.widget.Toast;

import com.ralverel.tool.MainActivity;

/**
 * Tells that the update download ended: 下载完成.
 */
public final class DownloadSuccessListener implements Runnable {
    public final MainActivity.UpdateDialog host;

    public DownloadSuccessListener(MainActivity.UpdateDialog host) {
        this.host = host;
    }

    @Override
    public void run() {
        Toast.makeText(host.activity, "下载完成", Toast.LENGTH_SHORT).show();
    }
}

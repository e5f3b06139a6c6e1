/*
 * Receives byte counts from the Downloader and turns them into a whole percentage, shown both on
 * progressBar and as the button's text.
 */
package app.tools.common;

import android.widget.Button;
import android.widget.ProgressBar;

import com.ralverel.tool.MainActivity;

import app.download.net.Downloader;

/**
 * Shows how much of the update is downloaded, on the bar and on the button.
 */
public final class DownloadProgressListener implements Downloader.ProgressListener {
    public final MainActivity.UpdateDialog host;
    public final Button button;
    public final ProgressBar progressBar;

    public DownloadProgressListener(MainActivity.UpdateDialog host, Button button, ProgressBar progressBar) {
        this.host = host;
        this.button = button;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgress(long downloaded, long total) {
        // An unknown or zero total is skipped, which also avoids dividing by zero.
        if (total <= 0) return;
        // Multiplying before dividing keeps long precision: 512 of 2048 bytes gives 51200 / 2048 =
        // 25, shown as "25%".
        int percent = (int) (downloaded * 100 / total);
        progressBar.setProgress(percent);
        button.setText(percent + "%");
    }
}

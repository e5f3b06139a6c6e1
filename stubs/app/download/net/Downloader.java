// Stand-in for a file-download library (PRDownloader-like), which no registry serves, under the renamed
// package the toolbox uses.
// setCallback starts the download on a worker thread; progress, the end and the outcome are reported on the
// main thread.
package app.download.net;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.download.DownloadCallback;
import app.download.DownloadError;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * onSuccess, onFailure and onProgress must be set before setCallback, which starts the transfer at
 * once. The runnables run before the callback. A non-2xx reply fails, and the file is written to
 * dir/name.
 */
public class Downloader {
    public interface ProgressListener {
        void onProgress(long downloaded, long total);
    }

    public final DownloadTask task;
    public Runnable onSuccess;
    public Runnable onFailure;
    public ProgressListener onProgress;
    private final Handler main = new Handler(Looper.getMainLooper());

    public Downloader(DownloadTask task) {
        this.task = task;
    }

    public void setCallback(final DownloadCallback callback) {
        new Thread(() -> {
            try {
                fetch();
                main.post(() -> {
                    if (onSuccess != null) onSuccess.run();
                    callback.install();
                });
            } catch (IOException e) {
                main.post(() -> {
                    if (onFailure != null) onFailure.run();
                    callback.onError(new DownloadError(e));
                });
            }
        }).start();
    }

    private void fetch() throws IOException {
        File dir = new File(task.dir);
        dir.mkdirs();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(task.url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            final long total = response.body().contentLength();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(new File(dir, task.name))) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    final long now = done;
                    if (onProgress != null) main.post(() -> onProgress.onProgress(now, total));
                }
            }
        }
    }
}

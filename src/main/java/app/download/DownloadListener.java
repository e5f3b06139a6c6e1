/*
 * Receives a download's percentage progress, success or failure, and messages.
 */
package app.download;

public interface DownloadListener {
    void onProgress(float progress);

    void onFinished(boolean success);

    void onMessage(String msg);
}

/*
 * Callback contract for one download: start, failure with a message string, and completion with a
 * DownloadItem.
 */
package app.web;

public interface DownloadListener {
    void onStart();

    void onFailure(String exception);

    void onComplete(DownloadItem response);
}

// Stand-in for a file-download library (PRDownloader-like), which no registry serves, under the renamed
// package the toolbox uses.
package app.download;

public interface DownloadCallback {
    void onError(DownloadError error);

    /** The file is complete. */
    void install();
}

// Stand-in for a file-download library (PRDownloader-like), which no registry serves, under the renamed
// package the toolbox uses.
package app.download;

public class DownloadError {
    public final Exception cause;

    public DownloadError(Exception cause) {
        this.cause = cause;
    }
}

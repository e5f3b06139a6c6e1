// Stand-in for a file-download library (PRDownloader-like), which no registry serves, under the renamed
// package the toolbox uses.
package app.download.net;

public class DownloadTask {
    public final String url;
    public final String dir;
    public final String name;

    public DownloadTask(String url, String dir, String name) {
        this.url = url;
        this.dir = dir;
        this.name = name;
    }
}

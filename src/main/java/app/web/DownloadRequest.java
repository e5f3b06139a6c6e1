/*
 * Holds a URL and an optional header map for one queued download; ImageDownloader's workers read
 * both and skip the headers when the map is null.
 */
package app.web;

import java.util.Map;

/**
 * Simple holder for download request data.
 */
public class DownloadRequest {
    private final String url;
    private final Map<String, String> headers;

    public DownloadRequest(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }
}

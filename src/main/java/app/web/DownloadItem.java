/*
 * Holds one media address found for a request, together with the request's names, its owner and
 * its headers. The long constructor passes tag, type, address and headers to the short one with a
 * null extension, then fills in the names and the response. WebClientHolder builds it with the
 * page path as summary and a null response. Only the response can change afterwards, through
 * setResponse.
 */
package app.web;

import java.util.Map;

import okhttp3.Response;

/**
 * Download result details produced by the downloader: the media address found for a request, with the
 * request's names (folder, source, episode) and owner (tag).
 */
public class DownloadItem {
    /**
     * The owner object of the request, handed back unchanged for the listener to match.
     */
    private Object tag;
    private String name;
    private String category;
    private String source;
    private String summary;
    private String mimeType;
    /**
     * Always null when the long constructor is used; only the short constructor sets it.
     */
    private String extension;
    /**
     * The request headers that were seen when the media address was requested.
     */
    private Map<String, String> headers;
    private String url;
    /**
     * Null as WebClientHolder builds it; it is filled in later through setResponse.
     */
    private Response response;

    public DownloadItem(String name, String category, String source, String summary, Object tag, String mimeType, String url, Map<String, String> headers, Response response) {
        // Runs first, so the names assigned below are added to an object whose extension is
        // already null.
        this(tag, mimeType, null, url, headers);
        this.name = name;
        this.category = category;
        this.source = source;
        this.summary = summary;
        this.response = response;
    }

    public DownloadItem(Object tag, String mimeType, String extension, String url, Map<String, String> headers) {
        this.tag = tag;
        this.mimeType = mimeType;
        this.extension = extension;
        this.url = url;
        this.headers = headers;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getSource() {
        return source;
    }

    public String getSummary() {
        return summary;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Object getTag() {
        return tag;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Response getResponse() {
        return response;
    }

    public String getUrl() {
        return url;
    }

    public String getExtension() {
        return extension;
    }

    public void setResponse(Response response) {
        this.response = response;
    }
}

package app.web;

import java.util.Map;

import okhttp3.Response;

/**
 * Download result details produced by the downloader.
 */
public class DownloadResult {
    private Object tag;
    private String mimeType;
    private String extension;
    private Map<String, String> headers;
    private String url;
    private Response response;

    public DownloadResult(Object tag, String mimeType, String extension, String url, Map<String, String> headers) {
        this.tag = tag;
        this.mimeType = mimeType;
        this.extension = extension;
        this.url = url;
        this.headers = headers;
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

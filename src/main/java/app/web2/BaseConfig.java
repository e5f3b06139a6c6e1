package app.web2;

/**
 * The config of a source that is read by rules: the values of {@link ChannelInfo}, then the
 * fetch mode, the request options (read timeout in seconds), the summary and three values
 * this version does not read.
 */
public class BaseConfig extends ChannelInfo {

    private final String fetchMode;
    private final int requestOptions;
    private final String summary;

    public BaseConfig(String key, String title, String type, String siteId, String siteName, String siteUrl,
                      String searchUrl, String subtitle, String category, String note, String unused, int priority,
                      String fetchMode, String requestOptions, String summary, String unused2, String unused3, String unused4) {
        super(key, title, type, siteId, siteName, siteUrl, searchUrl, subtitle, category, note, unused, priority);
        this.fetchMode = fetchMode == null ? "" : fetchMode;
        int options;
        try {
            options = Integer.parseInt(requestOptions);
        } catch (NumberFormatException e) {
            options = 0;
        }
        this.requestOptions = options;
        this.summary = summary;
    }

    public String getFetchMode() {
        return fetchMode;
    }

    public int getRequestOptions() {
        return requestOptions;
    }

    public String getSummary() {
        return summary;
    }
}

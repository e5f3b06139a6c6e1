package app.web2;

/**
 * The config of one source of a subscription, in the order a subscription lists it:
 * key, title, type, site id, site name, site address, search address, subtitle, category,
 * note, a value this version does not read, and the priority.
 */
public class ChannelInfo extends ItemDetail {

    private final String key;
    private final String siteId;
    private final String siteName;
    private final String siteUrl;
    private final String searchUrl;

    public ChannelInfo(String key, String title, String type, String siteId, String siteName, String siteUrl,
                       String searchUrl, String subtitle, String category, String note, String unused, int priority) {
        super(type, title, subtitle, category, note, priority);
        this.key = key;
        this.siteId = siteId;
        this.siteName = siteName;
        this.siteUrl = siteUrl;
        this.searchUrl = searchUrl;
    }

    public String getKey() {
        return key;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getSearchUrl() {
        return searchUrl;
    }
}

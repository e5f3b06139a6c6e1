/*
 * A ChannelInfo that passes twelve values through to the parent constructor unchanged and adds one
 * address template.
 */
package app.loader;

import app.web2.ChannelInfo;

/** Config of a source whose episode list sits behind an address template. */
public class FlowRepository extends ChannelInfo {

    /**
     * Stored as given and returned by getTemplate; this class never fills it in.
     */
    private final String template;

    public FlowRepository(String key, String title, String type, String siteId, String siteName, String siteUrl,
                          String searchUrl, String subtitle, String category, String note, String unused, int priority,
                          String template) {
        super(key, title, type, siteId, siteName, siteUrl, searchUrl, subtitle, category, note, unused, priority);
        this.template = template;
    }

    public String getTemplate() {
        return template;
    }
}

/*
 * A book list entry that adds a page id, fixed when it is built, and a session key that can change
 * to the parameters BaseParams holds. The config-key accessors read and write that session key.
 */
package app.loader;

import app.match.BaseParams;

public class BookEntry extends BaseParams {

    private String sessionKey;
    private final String pageId;

    public BookEntry(String userId, String bkArticleId, String channelId, String bkArticleTitle,
                     String deviceKey, String extra2, String baseUrl, String htmlUrl, String platform,
                     String pageId) {
        super(userId, bkArticleId, channelId, bkArticleTitle, deviceKey, extra2, baseUrl, htmlUrl, platform);
        this.pageId = pageId;
    }

    @Override
    public String getConfigKey() {
        return sessionKey;
    }

    @Override
    public void setConfigKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getPageId() {
        return pageId;
    }

}

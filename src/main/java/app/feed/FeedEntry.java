/*
 * Carries one filtered feed item from FeedParser to FeedPageResolver. It holds the BaseParams
 * fields, the request title and two parallel lists: a name list matched against keywords, and a
 * value list whose matching segment becomes the result's entries.
 */
package app.feed;

import app.match.BaseParams;

public class FeedEntry extends BaseParams {
    private final String title;
    private final String valueList;
    private final String nameList;

    public FeedEntry(String siteId, String userId, String siteName, String category, String siteUrl,
             String name, String description, String detail,
             String key, String title, String nameList, String valueList) {
        super(siteId, userId, siteName, category, siteUrl, name, description, detail, key);
        this.title = title;
        this.valueList = valueList;
        this.nameList = nameList;
    }
    public String getTitle() {
        return this.title;
    }
    public String getNameList() {
        return this.nameList;
    }
    public String getValueList() {
        return this.valueList;
    }
}

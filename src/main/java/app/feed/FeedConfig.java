/*
 * Holds a feed source's settings. These are the BaseConfig site fields, plus the JSON key names
 * that FeedParser reads from each item, plus the separators and keyword list that FeedParser and
 * FeedPageResolver use to filter items and split value lists into named entries. Every value is
 * fixed at construction and read only through getters.
 */
package app.feed;

import app.web2.BaseConfig;

public class FeedConfig extends BaseConfig {
    private final String itemsKey;
    private final String primaryKey;
    private final String secondaryKey;
    private final String categoryKey;
    private final String nameKey;
    private final String descriptionKey;

    private final String textKey;
    private final String dateKey;
    private final String urlKey;
    /**
     * Splits an entry's name list and value list into parallel segments, so segment i of one pairs
     * with segment i of the other.
     */
    private final String listSeparator;
    /**
     * Keyword list, split by a decoded separator, that decides which items are kept and which
     * value segment is resolved.
     */
    private final String keywordNames;
    /**
     * String.split treats this as a regular expression, and treats pairSeparator the same way.
     */
    private final String entrySeparator;
    private final String pairSeparator;

    public static final String[][] DEFAULT_TABLE = new String[][]{};

    public FeedConfig(String id, String name, String type, String key, String host, String baseUrl,
                      String searchUrl, String detailUrl, String charset, String userAgent, String referer, int sort, String itemsKey, String primaryKey, String secondaryKey, String categoryKey, String nameKey, String descriptionKey, String textKey, String dateKey, String urlKey, String listSeparator, String keywordNames, String entrySeparator, String pairSeparator, String cookie,String headers,String extra,String script,String filter,String format) {
        super(id, name, type, key, host, baseUrl, searchUrl, detailUrl, charset, userAgent, referer, sort,cookie,headers,extra,script,filter,format);
        this.itemsKey = itemsKey;
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        this.categoryKey=categoryKey;
        this.nameKey = nameKey;
        this.descriptionKey = descriptionKey;
        this.textKey = textKey;
        this.dateKey = dateKey;
        this.urlKey = urlKey;
        this.listSeparator = listSeparator;
        this.keywordNames = keywordNames;
        this.entrySeparator = entrySeparator;
        this.pairSeparator = pairSeparator;
    }
    public String getNameKey() {
        return this.nameKey;
    }

    public String getDescriptionKey() {
        return this.descriptionKey;
    }

    /**
     * Backed by textKey; FeedParser reads each item's required name-list value through it.
     */
    public String getPrimaryKey() {
        return this.textKey;
    }

    /**
     * Backed by dateKey; FeedParser reads each item's detail value through it.
     */
    public String getSecondaryKey() {
        return this.dateKey;
    }

    public String getUrlKey() {
        return this.urlKey;
    }

    public String getCategoryKey() {
        return this.categoryKey;
    }

    public String getItemsKey() {
        return this.itemsKey;
    }

    public String getKeywordNames() {
        return keywordNames;
    }

    public String getEntrySeparator() {
        return this.entrySeparator;
    }

    public String getPairSeparator() {
        return this.pairSeparator;
    }

    public String getListSeparator() {
        return this.listSeparator;
    }

    /**
     * Returns primaryKey; FeedParser reads this key only when the item has it, and uses it only to
     * derive the user id.
     */
    public String getPrimaryKey2() {
        return this.primaryKey;
    }
    public String getSecondaryKey2() {
        return this.secondaryKey;
    }
}

/*
 * BaseParams entry for one listed item, holding a fixed tag and a settable config key. ListTask
 * creates these, and SearchTask puts the tag into its request URL and looks up its ExtendedItem by
 * the config key. The key stays null until setConfigKey is called.
 */
package remote.tasks;

import app.match.BaseParams;

public class ItemEntry extends BaseParams {
    private final String tag;
    /**
     * Not final and not set by the constructor, unlike tag; it must be set before a SearchTask is
     * built from this entry.
     */
    private String configKey;

    public ItemEntry(String providerId, String sourceName, String itemId, String itemTitle, String itemType, String itemSubtitle, String itemUrl, String itemExtra, String resultCode, String tag) {
        super(providerId, sourceName, itemId, itemTitle, itemType, itemSubtitle, itemUrl, itemExtra, resultCode);
        this.tag = tag;
    }

    @Override
    public String getConfigKey() {
        return this.configKey;
    }

    @Override
    public void setConfigKey(String value) {
        this.configKey = value;
    }

    public String getTag() {
        return this.tag;
    }
}

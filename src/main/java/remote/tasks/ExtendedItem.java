/*
 * ChannelInfo that also carries two URL templates: SearchTask fills the primary URL with a search
 * tag, and DetailTask fills the secondary URL with a replacement and an extra value. The first
 * twelve constructor arguments go to ChannelInfo unchanged.
 */
package remote.tasks;

import app.web2.ChannelInfo;

public class ExtendedItem extends ChannelInfo {
    private final String primaryUrl;
    private final String secondaryUrl;

    public ExtendedItem(String id, String name, String title, String description, String imageUrl, String category, String timestamp, String size, String typeId, String timestamp2, String timestamp3, int state, String primaryUrl, String secondaryUrl) {
        super(id, name, title, description, imageUrl, category, timestamp, size, typeId, timestamp2, timestamp3, state);

        // Initialize the primaryUrl and secondaryUrl fields
        this.primaryUrl = primaryUrl;
        this.secondaryUrl = secondaryUrl;
    }
    // Getter for the primary URL
    public String getPrimaryUrl() {
        return primaryUrl;
    }

    // Getter for the secondary URL
    public String getSecondaryUrl() {
        return secondaryUrl;
    }
}

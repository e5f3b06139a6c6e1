/*
 * Immutable holder of six values set once in the constructor. ChannelInfo passes type, title,
 * subtitle, category, note and priority up in that order, while its own constructor takes title
 * before type, so the two orders must be kept apart.
 */
package app.web2;

/** What a source says about itself: shown with its results and passed to the player. */
public class ItemDetail {

    private final String type;
    private final String title;
    private final String subtitle;
    private final String category;
    private final String note;
    private final int priority;

    /**
     * Arguments are stored as given, null included; priority is not range-checked.
     */
    public ItemDetail(String type, String title, String subtitle, String category, String note, int priority) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.category = category;
        this.note = note;
        this.priority = priority;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCategory() {
        return category;
    }

    public String getNote() {
        return note;
    }

    public int getPriority() {
        return priority;
    }
}

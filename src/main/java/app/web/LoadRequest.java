/*
 * Mutable record for one load: identity fields fixed at construction, display texts whose setters
 * ignore null, a replaceable path and an active flag. The constructor normalizes the path once and
 * copies the result into key, which never changes afterward. Because of that, setPath can move the
 * path away from the key.
 */
package app.web;

import app.codec.StringDecoderHelper;

public class LoadRequest {
    private final boolean persistent;
    private final String name;
    private final String category;
    private final String source;
    private final String key;
    private final Object owner;
    private final int priority;
    private String path;
    private String title;
    private String summary;
    private String description;
    private String note;
    /**
     * False until setActive is called.
     */
    private boolean active;

    /**
     * Delegates with a null owner; the url argument becomes the path.
     */
    public LoadRequest(boolean persistent, String name, String category, String source, String url, String title, String summary, String description, String note, int priority) {
        this(persistent, name, category, source, url, title, summary, description, note, null, priority);
    }

    public LoadRequest(boolean persistent, String name, String category, String source, String path, String title, String summary, String description, String note, Object owner, int priority) {
        this.persistent = persistent;
        this.name = name;
        this.category = category;
        this.source = source;
        // path must not be null, or contains throws NullPointerException; replaceAll treats its
        // first argument as a regular expression, not plain text.
        if (path.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            path = path.replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        }
        this.path = path;
        // Snapshot of the normalized path that setPath does not update.
        this.key = path;
        this.title = title;
        this.summary = summary;
        this.description = description;
        this.note = note;
        this.owner = owner;
        this.priority = priority;
    }

    public Object getOwner() {
        return owner;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * A null argument is ignored and the old value kept; setNote, setSummary and setTitle follow
     * the same rule.
     */
    public void setDescription(String description) {
        if (description == null) return;
        this.description = description;
    }

    public void setNote(String note) {
        if (note == null) return;
        this.note = note;
    }

    public void setSummary(String summary) {
        if (summary == null) return;
        this.summary = summary;
    }

    public void setTitle(String title) {
        if (title == null) return;
        this.title = title;
    }

    /**
     * Unlike the text setters this accepts null, and it leaves key unchanged.
     */
    public void setPath(String path) {
        this.path = path;
    }
}

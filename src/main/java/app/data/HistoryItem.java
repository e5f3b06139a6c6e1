/*
 * Holds one history row. HistoryDao fills it by column index and stores createdAt in the name
 * column, format in image_url and updatedAt in site_key.
 */
package app.data;

public class HistoryItem {

    /**
     * Copied from the id column; it is 0 until set.
     */
    private int id;
    /**
     * HistoryDao's findById, findIdOf and deleteByKey match against this value.
     */
    private String createdAt;
    private String content;
    private String tag;
    private String format;
    private String updatedAt;
    private String note;
    private String category;
    private String url;

    public int getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getContent() {
        return content;
    }

    public String getTag() {
        return tag;
    }

    public String getFormat() {
        return format;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getNote() {
        return note;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public void setId(int value) {
        this.id = value;
    }

    public void setCreatedAt(String value) {
        this.createdAt = value;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public void setTag(String value) {
        this.tag = value;
    }

    public void setFormat(String value) {
        this.format = value;
    }

    public void setUpdatedAt(String value) {
        this.updatedAt = value;
    }

    public void setNote(String value) {
        this.note = value;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public void setUrl(String value) {
        this.url = value;
    }

}

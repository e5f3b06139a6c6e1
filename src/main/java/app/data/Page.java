/*
 * Holds one page record: an int pageNo plus eight string fields (title, url, content, author,
 * note, tag, summary, bookId), each exposed through a plain getter and setter without validation.
 * PageDao fills every field from a query row and binds them all when inserting.
 */
package app.data;

public class Page {

    /**
     * Primitive, so an unset page number reads as 0, not null.
     */
    private int pageNo;
    private String title;
    private String url;
    private String content;
    private String author;
    private String note;
    private String tag;
    private String summary;
    /**
     * Stored as text; PageDao reads it with getString.
     */
    private String bookId;

    public String getBookId() {
        return bookId;
    }

    public String getTitle() {
        return title;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getNote() {
        return note;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public void setBookId(String value) {
        this.bookId = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setPageNo(int value) {
        this.pageNo = value;
    }

    public void setNote(String value) {
        this.note = value;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public void setSummary(String value) {
        this.summary = value;
    }

    public void setAuthor(String value) {
        this.author = value;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public void setTag(String value) {
        this.tag = value;
    }

}

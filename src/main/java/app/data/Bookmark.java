/*
 * Plain holder for one bookmark row: an int position plus label, created and note strings, each
 * read and written through a getter and setter pair with no checks.
 */
package app.data;

public class Bookmark {

    private int position;
    private String label;
    /**
     * Kept as text; nothing here enforces a format.
     */
    private String created;
    private String note;

    public int getPosition() {
        return position;
    }

    public String getNote() {
        return note;
    }

    public String getLabel() {
        return label;
    }

    public String getCreated() {
        return created;
    }

    public void setPosition(int value) {
        this.position = value;
    }

    public void setNote(String value) {
        this.note = value;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public void setCreated(String value) {
        this.created = value;
    }

}

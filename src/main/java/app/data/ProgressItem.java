/*
 * Holds one progress row: an id, a key, and a boxed value that may be null and is then stored as
 * SQL NULL.
 */
package app.data;

public class ProgressItem {

    private int id;
    private String key;
    private Integer value;

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public Integer getValue() {
        return value;
    }

    public void setId(int value) {
        this.id = value;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

}

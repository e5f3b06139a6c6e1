/*
 * Holds one row of the search_history table: an id and the keyword.
 */
package app.data;

public class SearchHistoryItem {

    private int id;
    private String keyword;

    public int getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setId(int value) {
        this.id = value;
    }

    public void setKeyword(String value) {
        this.keyword = value;
    }

}

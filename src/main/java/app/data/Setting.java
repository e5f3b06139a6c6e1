/*
 * Holds one setting record: an int rank, a String value and a nullable Integer score, each with a
 * plain getter and setter and no checks.
 */
package app.data;

public class Setting {

    private int rank;
    private String value;
    private Integer score;

    public int getRank() {
        return rank;
    }

    public String getValue() {
        return value;
    }

    public Integer getScore() {
        return score;
    }

    public void setRank(int value) {
        this.rank = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setScore(Integer value) {
        this.score = value;
    }

}

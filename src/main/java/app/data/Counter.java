/*
 * Holds one counter record: an int hits, a String name and an Integer max that, unlike hits, can
 * be null; each field has a plain getter and setter.
 */
package app.data;

public class Counter {

    private int hits;
    private String name;
    private Integer max;

    public int getHits() {
        return hits;
    }

    public String getName() {
        return name;
    }

    public Integer getMax() {
        return max;
    }

    public void setHits(int value) {
        this.hits = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setMax(Integer value) {
        this.max = value;
    }

}

package app.web2;

import java.util.LinkedHashMap;

/** What a source holds for one item: its labels (episode name to address). */
public class BaseResult {

    private final String id;
    private final LinkedHashMap<String, String> labels;
    private final String type;

    /**
     * @param url    the page the result was read from
     * @param title  the name of the source
     * @param id     the key of the source config
     * @param labels episode names and their addresses
     * @param type   the type of the source
     */
    public BaseResult(String url, String title, String id, LinkedHashMap<String, String> labels, String type) {
        this.id = id;
        this.labels = labels;
        this.type = type;
    }

    public LinkedHashMap<String, String> getLabels() {
        return labels;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}

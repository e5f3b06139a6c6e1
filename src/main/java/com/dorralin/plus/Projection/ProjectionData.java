package com.dorralin.plus.Projection;

import java.util.Map;

/**
 * What the player or a source list casts to the TV: the address and what goes with it
 */
public class ProjectionData {

    private String category; // the title shown: name, source or series, episode
    private String imageUrl; // the kind of address
    private boolean enabled; // a local file or a playlist
    private int timestamp; // where playing starts, in ms
    private int duration; // where playing ends (the part skipped at the end) or the progress kept, in ms
    private Map<String, String> params; // the request headers of the address
    private String subtitle; // the address
    // what the page-parsing rule of a page address says
    private String description, url, title, name;
    private boolean visible;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

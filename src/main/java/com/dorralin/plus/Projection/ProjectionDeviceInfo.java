package com.dorralin.plus.Projection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Names a TV to link to: its id (the renderer's unique name), a key it is kept under, and a port
 */
public class ProjectionDeviceInfo {

    private final String id;
    private final String key;
    private final int port;

    public ProjectionDeviceInfo(String id, String key, int port) {
        this.id = id;
        this.key = key;
        this.port = port;
    }

    public ProjectionDeviceInfo(JSONObject json) {
        this(json.optString("id"), json.optString("key"), json.optInt("port"));
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("key", key).put("port", port);
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            return id;
        }
    }
}

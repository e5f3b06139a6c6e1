/*
 * Callback pair for an operation that ends with either a JSON object or a failure message.
 */
package app.callback;

import org.json.JSONObject;

public interface JsonObjectCallback {

    void onFailure(String message);

    void onSuccess(JSONObject result);
}

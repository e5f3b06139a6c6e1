/*
 * Callback pair for an operation that ends with either a JSON array or a failure message.
 */
package app.callback;

import org.json.JSONArray;

public interface JsonArrayCallback {

    void onFailure(String message);

    void onSuccess(JSONArray result);
}

/*
 * Answers the second request started by LoginRetryCallback. Success stores the reply as the
 * adapter's sourceJson. In both outcomes sessionReady is set first, and then playSource is
 * replayed with the arguments held by the captured LoginRetryCallback, so playback goes on with or
 * without the rule data.
 */
package app.search.source;

import android.widget.Toast;

import org.json.JSONObject;

import app.callback.JsonObjectCallback;

class RetryCallback implements JsonObjectCallback {

    final LoginRetryCallback loginCallback;

    RetryCallback(LoginRetryCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(loginCallback.adapter.fragment.getContext(), message, Toast.LENGTH_SHORT).show();
        loginCallback.adapter.sessionReady = true;
        LoginRetryCallback callback = loginCallback;
        callback.adapter.playSource(callback.params, callback.playKey, callback.category, callback.sourceKey, callback.extra);
    }

    @Override
    public void onSuccess(JSONObject model) {
        loginCallback.adapter.sourceJson = model;
        loginCallback.adapter.sessionReady = true;
        LoginRetryCallback callback = loginCallback;
        callback.adapter.playSource(callback.params, callback.playKey, callback.category, callback.sourceKey, callback.extra);
    }
}

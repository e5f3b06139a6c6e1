/*
 * Completes the second request that LoadCallback chains. On success the response becomes
 * cachedJson; a failure shows the error. Either way configLoaded is set and the video is cast with
 * the owner's saved arguments, so a failed request does not stop playback.
 */
package app.ui;

import android.widget.Toast;

import app.callback.JsonObjectCallback;

import org.json.JSONObject;

class RetryCallback implements JsonObjectCallback {
    final LoadCallback owner;

    RetryCallback(LoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(String error) {
        Toast.makeText(owner.presentation, error, Toast.LENGTH_SHORT).show();
        owner.presentation.configLoaded = true;
        owner.presentation.castVideo(owner.name, owner.url, owner.format, owner.payload);
    }

    @Override
    public void onSuccess(JSONObject response) {
        owner.presentation.cachedJson = response;
        owner.presentation.configLoaded = true;
        owner.presentation.castVideo(owner.name, owner.url, owner.format, owner.payload);
    }
}

/*
 * Handles the first of two chained JSON requests that run before a video is cast with the name,
 * url, format and payload saved at construction. On failure it shows the message and casts at
 * once. On success it keeps the response as configJson and chains a second request through
 * RetryCallback.
 */
package app.ui;

import android.widget.Toast;

import codec.StringDecoder;
import app.json.WebCodeManager;
import app.callback.JsonObjectCallback;

import org.json.JSONObject;

class LoadCallback implements JsonObjectCallback {
    final PresentationActivity presentation;
    final String name;
    final String url;
    final String format;
    final Object payload;

    LoadCallback(PresentationActivity presentation, String name, String url, String format, Object payload) {
        this.presentation = presentation;
        this.name = name;
        this.url = url;
        this.format = format;
        this.payload = payload;
    }

    @Override
    public void onFailure(String msg) {
        Toast.makeText(this.presentation, msg, Toast.LENGTH_SHORT).show();

        presentation.configLoaded = true;
        presentation.castVideo(name, url, format, payload);
    }

    @Override
    public void onSuccess(JSONObject response) {
        presentation.configJson = response;

        // configLoaded is not set here; RetryCallback sets it when the second request ends, and
        // only then is the video cast.
        WebCodeManager.getInstance(presentation.getApplication())
            .request(StringDecoder.decodeString(new byte[]{}, new byte[]{}),
                    new RetryCallback(this)
                );
    }
}

/*
 * First of two requests that playSource makes while its session is not ready. It holds the adapter
 * and every playSource argument so that the call can be replayed. Success stores the reply as the
 * adapter's extraJson and starts the second request with a RetryCallback, which reads these
 * fields. Failure shows the message and replays at once.
 */
package app.search.source;

import android.widget.Toast;

import org.json.JSONObject;

import app.callback.JsonObjectCallback;
import app.codec.StringDecoderHelper;
import app.json.WebCodeManager;
import app.match.BaseParams;

class LoginRetryCallback implements JsonObjectCallback {

    final SourceListAdapter adapter;
    final WebCodeManager manager;
    final BaseParams params;
    final String playKey;
    final String category;
    final String sourceKey;
    final Object extra;

    LoginRetryCallback(SourceListAdapter adapter, WebCodeManager manager, BaseParams params, String playKey, String category, String sourceKey, Object extra) {
        this.adapter = adapter;
        this.manager = manager;
        this.params = params;
        this.playKey = playKey;
        this.category = category;
        this.sourceKey = sourceKey;
        this.extra = extra;
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(adapter.fragment.getContext(), message, Toast.LENGTH_SHORT).show();
        // Without this flag the replayed call would start the same request again.
        adapter.sessionReady = true;
        adapter.playSource(params, playKey, category, sourceKey, extra);
    }

    @Override
    public void onSuccess(JSONObject model) {
        adapter.extraJson = model;
        manager.request(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),
                new RetryCallback(this));
    }
}

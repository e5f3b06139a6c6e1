package app.json;

import android.content.Context;

import app.callback.JsonArrayCallback;
import app.callback.JsonObjectCallback;
import app.config.ConfigManager;

/**
 * Remote JSON by key for the screens that keep it for their lifetime: answers come from the
 * cache of {@link ConfigManager} when it has them.
 */
public class WebCodeManager {

    private final Context context;
    private final ConfigManager manager;

    private WebCodeManager(Context context) {
        this.context = context.getApplicationContext();
        this.manager = ConfigManager.getInstance(context);
    }

    public static WebCodeManager getInstance(Context context) {
        return new WebCodeManager(context);
    }

    public void request(String key, JsonObjectCallback callback) {
        manager.subscribeInternal(key, true, callback);
    }

    public void request(String key, JsonArrayCallback callback) {
        manager.subscribeInternal(key, true, callback);
    }

    public void release() {
        manager.unregister();
    }

    public void reset() {
        ConfigManager.clearCache(context);
    }
}

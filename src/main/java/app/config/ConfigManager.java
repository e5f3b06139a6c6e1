/*
 * Resolves a key to JSON by looking it up in the subscription JSON kept in shared preferences. A
 * JSON value found there is answered at once. A string is parsed as an HTTP URL and fetched
 * through one OkHttpClient shared by every instance, and a successful body is written to a cache
 * file named after the URL. Every answer is posted to the main thread by deliver, which drops it
 * once unregister has run. When a fetch fails, the cached copy, if one can be read, is handed over
 * as a success instead.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.callback.JsonArrayCallback;
import app.callback.JsonObjectCallback;
import app.codec.StringDecoderHelper;
import app.storage.XmlSharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote JSON of the subscriptions, by key. A key names an entry of the subscription JSON the
 * subscribe screen stores: an entry that holds JSON is answered as it is, an entry that holds an
 * address is fetched, and what it returns is kept in the cache folder for later answers.
 */
public class ConfigManager {

    /**
     * The preference file name and key come from StringDecoderHelper.decodeString; findEntry reads
     * the subscription JSON through them.
     */
    private static final String SUBSCRIBE_PREFS = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    private static final String SUBSCRIBE_KEY = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    /**
     * Created on the first getInstance call under the class lock, then reused by all managers.
     */
    private static OkHttpClient client;

    private final Context context;
    /**
     * Bound to the main looper, so both callback methods run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Enqueued calls that have not finished yet, guarded by this instance's lock; done removes
     * them and unregister cancels them.
     */
    private final ArrayList<Call> calls = new ArrayList<>();
    /**
     * Only unregister changes it, and nothing sets it back, so a manager stays silent from then
     * on.
     */
    private boolean registered = true;

    private ConfigManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call returns a new manager, so unregister on one leaves the others answering.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (client == null) {
            client = new OkHttpClient();
        }
        return new ConfigManager(context);
    }

    /**
     * Never answers from the cache first; a cached copy is used only when the request fails.
     */
    public void subscribe(String key, JsonObjectCallback callback) {
        subscribeInternal(key, false, callback);
    }

    /**
     * With useCache true, an existing cache file answers without any request; a body that does not
     * parse as a JSONObject reaches onFailure with the exception text.
     */
    public void subscribeInternal(String key, boolean useCache, JsonObjectCallback callback) {
        fetch(key, useCache, new Receiver() {
            @Override
            void onBody(String body) throws JSONException {
                callback.onSuccess(new JSONObject(body));
            }

            @Override
            void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /**
     * Same path as the object overload, but the body must parse as a JSONArray, so a cached "{}"
     * ends in onFailure.
     */
    public void subscribeInternal(String key, boolean useCache, JsonArrayCallback callback) {
        fetch(key, useCache, new Receiver() {
            @Override
            void onBody(String body) throws JSONException {
                callback.onSuccess(new JSONArray(body));
            }

            @Override
            void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /** Drops the answers still to come for this manager. */
    public synchronized void unregister() {
        // Cleared before cancelling, so the failures the cancelled calls report are dropped in
        // deliver.
        registered = false;
        for (Call call : calls) {
            call.cancel();
        }
        calls.clear();
    }

    /** Forgets every fetched answer, so that the next request fetches again. */
    public static void clearCache(Context context) {
        // cacheDir creates the folder first; listFiles still gives null on an I/O error. Delete
        // results are ignored, and all managers share the folder.
        File[] files = cacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void fetch(String key, boolean useCache, Receiver receiver) {
        Object entry;
        try {
            // Stored text that is not valid JSON counts as no entry.
            entry = findEntry(key);
        } catch (JSONException e) {
            entry = null;
        }
        // Inline JSON is neither cached nor fetched, but it still arrives later through the
        // handler, never within this call.
        if (entry instanceof JSONObject || entry instanceof JSONArray) {
            deliver(receiver, entry.toString(), null);
            return;
        }
        // Numbers, booleans, a missing key or a string HttpUrl cannot parse (for example one
        // without http or https) all end here with no URL.
        HttpUrl url = entry instanceof String ? HttpUrl.parse((String) entry) : null;
        if (url == null) {
            deliver(receiver, null, "no address for " + key);
            return;
        }
        // Named by the hex of the URL's String.hashCode; a hash of -1 gives "ffffffff", and URLs
        // with equal hashes share one file.
        File cached = new File(cacheDir(context), Integer.toHexString(url.toString().hashCode()));
        if (useCache && cached.exists()) {
            deliver(receiver, read(cached), null);
            return;
        }
        Call call = client.newCall(new Request.Builder().url(url).build());
        // Locked because unregister walks this list from another thread.
        synchronized (this) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                done(call);
                // A readable cached copy wins and the error text is lost; otherwise the failure
                // carries the IOException's text.
                deliver(receiver, cached.exists() ? read(cached) : null, e.toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                done(call);
                try (ResponseBody body = response.body()) {
                    String text = body == null ? null : body.string();
                    // A non-2xx code or a missing body falls back the same way, failing with a
                    // message such as "HTTP 404".
                    if (!response.isSuccessful() || text == null) {
                        deliver(receiver, cached.exists() ? read(cached) : null, "HTTP " + response.code());
                        return;
                    }
                    // Written before any parsing, so a body that is not JSON is cached as well and
                    // fails again on later cache hits.
                    write(cached, text);
                    deliver(receiver, text, null);
                }
            }
        });
    }

    // The key is looked up in the stored subscriptions, then in each subscription
    private Object findEntry(String key) throws JSONException {
        SharedPreferences prefs = XmlSharedPreferences.open(context, SUBSCRIBE_PREFS);
        JSONObject subscribes = new JSONObject(prefs.getString(SUBSCRIBE_KEY, "{}"));
        if (subscribes.has(key)) {
            return subscribes.get(key);
        }
        Iterator<String> names = subscribes.keys();
        while (names.hasNext()) {
            JSONObject subscribe = subscribes.optJSONObject(names.next());
            if (subscribe != null && subscribe.has(key)) {
                return subscribe.get(key);
            }
        }
        return null;
    }

    private synchronized void done(Call call) {
        calls.remove(call);
    }

    /**
     * A non-null body is passed to onBody even when error is set; error is used only when body is
     * null.
     */
    private void deliver(Receiver receiver, String body, String error) {
        handler.post(() -> {
            // Checked when the post runs, so answers queued before unregister are dropped too.
            if (!registered) {
                return;
            }
            if (body == null) {
                receiver.onFailure(error);
                return;
            }
            try {
                receiver.onBody(body);
            } catch (JSONException e) {
                receiver.onFailure(e.toString());
            }
        });
    }

    private static File cacheDir(Context context) {
        // mkdirs runs on every call, so the "config" folder under the app cache exists even after
        // the system clears it.
        File dir = new File(context.getCacheDir(), "config");
        dir.mkdirs();
        return dir;
    }

    private static String read(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // Sized from the length at open; the loop copes with short reads and keeps only the n
            // bytes read if the file ends early.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } catch (IOException e) {
            // A null here makes deliver report the failure message instead of a body.
            return null;
        }
    }

    private static void write(File file, String text) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            // A failed write is only printed; the fetched text is still delivered.
            e.printStackTrace();
        }
    }

    /**
     * Adapts fetch to the two callback types; a JSONException thrown from onBody is turned into
     * onFailure by deliver.
     */
    private abstract static class Receiver {
        abstract void onBody(String body) throws JSONException;

        abstract void onFailure(String message);
    }
}

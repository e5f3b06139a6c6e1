/*
 * Fetches pages asynchronously with OkHttp and reports each outcome as an EventBus event. Each
 * event carries the owner, a request code and a payload, so several owners can share the bus and
 * each filter its own answers. The public overloads fill in defaults (code 0, DEFAULT mode, no
 * payload, no timeout change) and lead to the private send. That method applies the mode and the
 * timeout and enqueues the call. Each request ends in one success or failure event, posted from an
 * OkHttp thread, or from the caller's thread when the request cannot be built.
 */
package app.webview;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Fetches pages for an owner and posts each outcome on the EventBus as a
 * {@link WebCodeSuccessEvent} or a {@link WebCodeFailureEvent} that names the owner, the
 * request code and the payload given with the request.
 */
public class RequestSender {

    public enum RequestMode {
        /** Answers may come from the HTTP cache. */
        DEFAULT,
        /** Goes to the network. */
        REFRESH
    }

    /**
     * One client per process, built by the first sender and shared by all of them. Its cache holds
     * 10 × 1024 × 1024 = 10,485,760 bytes under the app's cache directory.
     */
    private static OkHttpClient client;
    private final Object owner;

    public RequestSender(Object owner, Context context) {
        this.owner = owner;
        // The lock is on the class, so two senders made at the same moment cannot build two
        // clients.
        synchronized (RequestSender.class) {
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .cache(new Cache(new File(context.getCacheDir(), "http"), 10L * 1024 * 1024))
                        .build();
            }
        }
    }

    public void send(String url) {
        send(0, url, RequestMode.DEFAULT, null, 0);
    }

    public void send(String url, RequestMode mode) {
        send(0, url, mode, null, 0);
    }

    public void send(int code, String url) {
        send(code, url, RequestMode.DEFAULT, null, 0);
    }

    public void send(int code, String url, RequestMode mode) {
        send(code, url, mode, null, 0);
    }

    public void send(int code, String url, Object payload) {
        send(code, url, RequestMode.DEFAULT, payload, 0);
    }

    public void send(int code, String url, Object payload, int options) {
        send(code, url, RequestMode.DEFAULT, payload, options);
    }

    /**
     * @param options read timeout in seconds; 0 keeps the default
     */
    public void send(int code, String url, RequestMode mode, Object payload, int options) {
        send(code, url, mode, payload, options, null);
    }

    /**
     * @param title what the page is fetched for (a search's keyword); its success event carries it
     */
    public void send(int code, String url, RequestMode mode, Object payload, int options, String title) {
        Request request;
        try {
            // A malformed URL makes the builder throw; the error is reported at once as a failure
            // event instead of reaching the caller.
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            post(new WebCodeFailureEvent(owner, code, url, e, payload));
            return;
        }
        send(code, request, mode, payload, options, title);
    }

    public void send(Request request, RequestMode mode) {
        if (request == null) {
            // A null request still produces a failure event, with code 0 and no URL.
            post(new WebCodeFailureEvent(owner, 0, null, new IOException("no request"), null));
            return;
        }
        send(0, request, mode, null, 0, null);
    }

    private void send(int code, Request request, RequestMode mode, Object payload, int options, String title) {
        if (mode == RequestMode.REFRESH) {
            // FORCE_NETWORK skips reading from the cache for this request; the response may still
            // be stored in the cache.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
        }
        // A positive option builds a derived client with that read timeout; newBuilder keeps the
        // shared cache and connections.
        OkHttpClient http = options > 0 ? client.newBuilder().readTimeout(options, TimeUnit.SECONDS).build() : client;
        // Kept for failure events, which name the address that was asked for.
        String url = request.url().toString();
        http.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                post(new WebCodeFailureEvent(owner, code, url, e, payload));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // A non-2xx status, or a missing body, becomes a failure that names the
                        // status, for example "HTTP 404".
                        throw new IOException("HTTP " + response.code());
                    }
                    String text = body.string();
                    // The success event names the final address after redirects, which may differ
                    // from the one asked for.
                    post(new WebCodeSuccessEvent(owner, code, response.request().url().toString(), text, payload, title));
                } catch (IOException e) {
                    post(new WebCodeFailureEvent(owner, code, url, e, payload));
                }
            }
        });
    }

    private static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}

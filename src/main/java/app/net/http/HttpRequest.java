/*
 * Runs one asynchronous GET through a shared OkHttp client and posts the outcome to the main
 * thread. A caller creates the request, adds headers, assigns the public callback field, then
 * calls execute. Every outcome passes through deliver, which hands the callback either a body with
 * a null exception, or a null body with the exception.
 */
package app.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.net.http.callback.HttpCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The toolbox's GET helper: execute() fetches url in the background and hands the body (or the failure) to
 * callback on the main thread.
 */
public class HttpRequest {
    /**
     * Shared by every instance, so connections and threads are reused across requests instead of
     * being built for each one.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final Context context;
    public final String url;
    public HttpCallback callback;
    /**
     * Collects headers across setHeader calls; header() replaces an earlier value with the same
     * name.
     */
    private final Request.Builder request = new Request.Builder();

    public HttpRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public static HttpRequest create(Context context, String url) {
        return new HttpRequest(context, url);
    }

    public HttpRequest setHeader(String name, String value) {
        request.header(name, value);
        return this;
    }

    public void execute() {
        try {
            // OkHttp rejects a malformed address here, before any call exists, so that failure
            // reaches the callback the same way as a network error.
            request.url(url);
        } catch (IllegalArgumentException e) {
            deliver(null, e);
            return;
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                deliver(null, e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Closing the response releases its connection on every path, including the early
                // non-2xx return; a 404 arrives as an IOException reading "HTTP 404".
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        deliver(null, new IOException("HTTP " + r.code()));
                        return;
                    }
                    deliver(r.body().string(), null);
                } catch (IOException e) {
                    deliver(null, e);
                }
            }
        });
    }

    private void deliver(final String body, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The field is read when the posted task runs, so a callback assigned after
                // execute still gets the result; with none set, the result is dropped.
                if (callback != null) callback.onResult(body, e);
            }
        });
    }
}

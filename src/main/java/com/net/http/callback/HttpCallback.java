package com.net.http.callback;

/**
 * Receives the answer of an HttpRequest on the main thread: the body, or null and the failure.
 */
public abstract class HttpCallback {
    public abstract void onResult(String result, Exception e);
}

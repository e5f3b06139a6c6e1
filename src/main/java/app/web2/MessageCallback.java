/*
 * Receives the result of resolving a play address, or the error.
 */
package app.web2;

public interface MessageCallback {

    void onError(Exception e);

    void onSuccess(String value, Object extra);
}

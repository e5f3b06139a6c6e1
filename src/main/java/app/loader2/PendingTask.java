/*
 * Holds a URI together with a callback object of any type.
 */
package app.loader2;

import java.net.URI;

public class PendingTask<T> {
    protected final URI uri;
    protected final T callback;

    public PendingTask(URI uri, T callback) {
        this.uri = uri;
        this.callback = callback;
    }
}

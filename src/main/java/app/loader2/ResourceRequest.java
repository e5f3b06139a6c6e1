/*
 * PendingTask binding a URI to a LocalDevice callback, adding no behaviour of its own.
 */
package app.loader2;

import app.model.LocalDevice;

import java.net.URI;

public class ResourceRequest extends PendingTask<LocalDevice> {

    public ResourceRequest(URI uri, LocalDevice callback) {
        super(uri, callback);
    }

}

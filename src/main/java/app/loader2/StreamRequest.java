/*
 * PendingTask binding a URI to a StreamModel callback, adding no behaviour of its own.
 */
package app.loader2;

import app.model.StreamModel;

import java.net.URI;

public class StreamRequest extends PendingTask<StreamModel> {

    public StreamRequest(URI uri, StreamModel callback) {
        super(uri, callback);
    }

}

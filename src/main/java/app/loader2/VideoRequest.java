/*
 * PendingTask binding a URI to a MediaModel callback, adding no behaviour.
 */
package app.loader2;

import app.model.MediaModel;

import java.net.URI;

public class VideoRequest extends PendingTask<MediaModel> {

    public VideoRequest(URI uri, MediaModel callback) {
        super(uri, callback);
    }

}

/*
 * PendingTask binding a URI to a FileModel callback, adding no behaviour.
 */
package app.loader2;

import app.model.FileModel;

import java.net.URI;

public class FileRequest extends PendingTask<FileModel> {

    public FileRequest(URI uri, FileModel callback) {
        super(uri, callback);
    }

}

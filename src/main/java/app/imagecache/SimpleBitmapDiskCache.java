/*
 * Concrete BitmapDiskCache adding no behaviour of its own; it only exposes the one-directory and
 * full constructors.
 */
package app.imagecache;

import hashing.StringGenerator;

import java.io.File;

public class SimpleBitmapDiskCache extends BitmapDiskCache {
    public SimpleBitmapDiskCache(File cacheDir) {
        super(cacheDir);
    }

    public SimpleBitmapDiskCache(File cacheDir, File reserveCacheDir, StringGenerator fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }
}

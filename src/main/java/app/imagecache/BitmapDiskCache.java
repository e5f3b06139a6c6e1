/*
 * Disk cache for Universal Image Loader that stores each entry as a file named by a
 * StringGenerator from its key. Files go in cacheDir, or in reserveCacheDir when cacheDir can't be
 * created. Both save methods write to a sibling .tmp file and rename it to the final name only on
 * success, so a partly written entry exists only under the temp name; on failure the temp file is
 * deleted. get, remove and both saves all go through resolveFile, so they agree on the location.
 */
package app.imagecache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.utils.IoUtils;

import hashing.HashCodeGenerator;
import hashing.StringGenerator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapDiskCache implements DiskCache {

    /**
     * compressFormat and quality apply only to save(String, Bitmap).
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    protected final StringGenerator fileNameGenerator;

    /**
     * Used both as the output buffer size and as the copy buffer size in the stream save.
     */
    protected int bufferSize = 32 * 1024; // 32 Kb
    protected Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    protected int quality = 100;

    protected final File cacheDir;
    /**
     * Optional fallback; when it is null, cacheDir is used even if it can't be created.
     */
    protected final File reserveCacheDir;

    public BitmapDiskCache(File cacheDir) {
        this(cacheDir, null);
    }

    public BitmapDiskCache(File cacheDir, File reserveCacheDir) {
        this(cacheDir, reserveCacheDir, new HashCodeGenerator());
    }

    /**
     * cacheDir and the name generator are required: a null for either throws
     * IllegalArgumentException at once.
     */
    public BitmapDiskCache(File cacheDir, File reserveCacheDir, StringGenerator fileNameGenerator) {
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }

        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    /**
     * Returns true only if copyStream reports a complete copy and the temp file is renamed to the
     * final name. An exception from copying still closes and deletes the temp file before it
     * propagates.
     */
    @Override
    public boolean save(String cacheKey, InputStream cacheInputStream, IoUtils.CopyListener progressListener) throws IOException {
        File finalFile = resolveFile(cacheKey);
        File tempFile = new File(finalFile.getAbsolutePath() + ".tmp");
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tempFile), bufferSize);
        final boolean[] loadedFromNetwork = {false};
        try {
            loadedFromNetwork[0] = IoUtils.copyStream(cacheInputStream,os,progressListener,bufferSize);
        } finally {
            IoUtils.closeSilently(os);
            if (!loadedFromNetwork[0] || !tempFile.renameTo(finalFile)) {
                loadedFromNetwork[0] = false;
            }
            if (!loadedFromNetwork[0]) {
                tempFile.delete();
            }
        }
        return loadedFromNetwork[0];
    }

    /**
     * The file name depends only on the key. Every call tries to create cacheDir, and
     * reserveCacheDir is used only when that fails and the reserve exists or can be created.
     */
    protected File resolveFile(String key) {
        String fileName = fileNameGenerator.generate(key);
        File dir = cacheDir;
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
                dir = reserveCacheDir;
            }
        }
        return new File(dir, fileName);
    }

    /**
     * Returns the resolved File whether or not it exists.
     */
    @Override
    public File get(String key) {
        return resolveFile(key);
    }

    @Override
    public File getDirectory() {
        return cacheDir;
    }

    /**
     * Deletes from whichever directory resolveFile picks at this moment.
     */
    @Override
    public boolean remove(String key) {
        return resolveFile(key).delete();
    }

    /**
     * Nothing is held open between calls, so there is nothing to release.
     */
    @Override
    public void close() {
    }

    /**
     * Deletes only the direct entries of cacheDir; reserveCacheDir is left as it is.
     */
    @Override
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Compresses into a temp file, renames it into place on success, then recycles the bitmap, so
     * callers must not use the bitmap afterwards. If compress throws, the bitmap is not recycled.
     */
    @Override
    public boolean save(String cacheKey, Bitmap bitmap) throws FileNotFoundException {
        File finalFile = resolveFile(cacheKey);
        File tempFile = new File(finalFile.getAbsolutePath() + ".tmp");
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tempFile), bufferSize);
        boolean savedSuccessfully = false;
        try {
            savedSuccessfully = bitmap.compress(compressFormat, quality, os);
        } finally {
            IoUtils.closeSilently(os);
            if (savedSuccessfully && !tempFile.renameTo(finalFile)) {
                savedSuccessfully = false;
            }
            if (!savedSuccessfully) {
                tempFile.delete();
            }
        }
        bitmap.recycle();
        return savedSuccessfully;
    }

}

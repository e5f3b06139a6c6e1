/*
 * Resolves external-storage directories for the app's files and creates them when absent. Each
 * public helper passes a subdirectory name and a standard public directory type to getStorageDir.
 * That method picks the shared public location when it may be used, and the app-specific external
 * files directory otherwise. The documents helpers then add one more subdirectory beneath that
 * result.
 */
package app.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import app.codec.StringDecoderHelper;

import java.io.File;

public class StorageDirs {

    public static File getAppDocumentsDir(Context ctx) {

        File dir = new File(getPublicDocumentsDir(ctx), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public static File getAppDownloadDir(Context ctx) {
        return getStorageDir(ctx, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Environment.DIRECTORY_DOWNLOADS);
    }

    // Falls back to the app-specific external directory when the permission is missing
    public static File getStorageDir(Context ctx, String pathName, String type) {

        // Without the runtime permission on API 23 or newer, the public directory is skipped
        // entirely, so callers get a path from getExternalFilesDir(pathName) instead.
        if (Build.VERSION.SDK_INT>=23&&ContextCompat.checkSelfPermission(ctx, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))!=PackageManager.PERMISSION_GRANTED) {
            return ctx.getExternalFilesDir(pathName);
        }

        File dir  = Environment.getExternalStoragePublicDirectory(type);
        try {
            // getExternalStoragePublicDirectory may give null. That case, and any exception while
            // creating the subdirectory, both fall through to the app-specific directory at the
            // end.
            if (dir != null) {

                dir = new File(dir, pathName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                return dir;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ctx.getExternalFilesDir(pathName);
    }

    public static File getPublicDownloadDir(Context ctx) {
        return getStorageDir(ctx, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getPublicDocumentsDir(Context ctx) {
        return getStorageDir(ctx, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Environment.DIRECTORY_DOCUMENTS);
    }

    public static File ensureAppDocumentsDir(Context ctx) {
        File dir = new File(getPublicDocumentsDir(ctx), StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}

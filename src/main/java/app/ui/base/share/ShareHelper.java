/*
 * Turns a file path into a content URI through the app's FileProvider and offers it to other apps
 * with ACTION_SEND inside a chooser.
 */
package app.ui.base.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Offers a saved file to other apps through the system share sheet.
 */
public class ShareHelper {
    public final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void shareFile(String path, String type) {
        // The authority must match a FileProvider declared under the package name plus
        // ".provider"; a path outside that provider's configured roots makes getUriForFile throw
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        // The read grant lets the receiving app open the content URI.
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}

package app.util.core.core;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.dialog.core.ResultDialog;
import app.net.http.HttpRequest;

/**
 * Small shared steps of the toolbox's handlers.
 */
public class AppUtils {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static Intent createIntent(String action, Uri uri) {
        return new Intent(action, uri);
    }

    /** Titles the dialog and returns the start of its message. */
    public static String buildMessage(ResultDialog dialog, String title, String message) {
        dialog.setTitle(title);
        return message;
    }

    /** Finishes the message with path, colours the dialog and shows it. */
    public static void showResult(String message, String path, ResultDialog dialog, String color) {
        dialog.setMessage(message + path);
        dialog.setColor(Color.parseColor(color));
        dialog.show();
    }

    public static Object getSystemService(View view, String name) {
        return view.getContext().getSystemService(name);
    }

    /** A GET request for builder + url + suffix with one header set. */
    public static HttpRequest createRequest(StringBuilder builder, String url, String suffix, Context context, String name, String value) {
        return HttpRequest.create(context, builder.append(url).append(suffix).toString()).setHeader(name, value);
    }

    /** Gives chip the colour colorRes and returns the host's colour otherRes for the next chip. */
    public static int resolveColor(Resources resources, int colorRes, TextView chip, Fragment host, int otherRes) {
        chip.setTextColor(resources.getColor(colorRes));
        return host.getResources().getColor(otherRes);
    }

    /** Puts the picture into the dialog's image view and returns the dialog's window attributes to adjust. */
    public static WindowManager.LayoutParams prepareImageDialog(ImageView imageView, int drawable, AlertDialog dialog) {
        imageView.setImageResource(drawable);
        return dialog.getWindow().getAttributes();
    }

    public static void animate(View view, String property, float[] values, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, values);
        animator.setDuration(duration);
        animator.start();
    }

    public static void saveBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}

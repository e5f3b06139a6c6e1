package app.dialog.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AlertDialog;

/**
 * The toolbox's tip dialog: a title in the given colour over a message, closed by its button.
 */
public class ResultDialog {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public int color;
    public AlertDialog dialog;

    public ResultDialog(Context context) {
        this.context = context;
    }

    public static ResultDialog create(Context context) {
        return new ResultDialog(context);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Shows the dialog on the main thread, also when called from another (the save tasks' media-scan answer). */
    public void show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::show);
            return;
        }
        SpannableString coloured = new SpannableString(title == null ? "" : title);
        coloured.setSpan(new ForegroundColorSpan(color), 0, coloured.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog = new AlertDialog.Builder(context).setTitle(coloured).setMessage(message)
                .setPositiveButton("确定", null).show();
    }
}

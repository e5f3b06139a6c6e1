/*
 * Closes the dialog it was built with and, depending on HtmlUtils.payMethod, opens a second dialog
 * that shows the matching image. Each of the three branches inflates dialog_jzt into a new
 * AlertDialog and shows it. AppUtils.prepareImageDialog then puts a drawable into the tp1
 * ImageView and returns window parameters, and the window is narrowed to four fifths of the screen
 * width. The three compared strings differ, so at most one branch runs; any other value only
 * dismisses the first dialog.
 */
package app.tools.common;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.ralverel.tool.MainActivity;
import com.dorralin.plus.R;

import java.util.Objects;

import app.util.core.core.AppUtils;
import com.app.main.DialogHolder.HtmlUtils;

public final class PayDialogClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final AlertDialog dialog;

    public PayDialogClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        MainActivity instance = activity;
        Objects.requireNonNull(instance);

        // The original dialog is dismissed on every click, whether or not a payment image follows.
        dialog.dismiss();

        if (HtmlUtils.payMethod.equals("\u652f\u4ed8\u5b9d")) {
            AlertDialog.Builder builder = new AlertDialog.Builder((v.getContext()));
            // This local dialog shadows the field of the same name, so the rest of the block works
            // on the new dialog, not the dismissed one.
            AlertDialog dialog = builder.create();

            View dv = instance.getLayoutInflater().inflate(R.layout.dialog_jzt, null);

            dialog.setView(dv);
            dialog.show();

            ImageView imageView = dv.findViewById(R.id.tp1);
            WindowManager.LayoutParams params = AppUtils.prepareImageDialog(imageView, R.drawable.zfb, dialog);
            DisplayMetrics metrics = instance.getResources().getDisplayMetrics();
            // Dialog takes four fifths of the screen width
            params.width = metrics.widthPixels / 5 * 4;
            dialog.getWindow().setAttributes(params);

        }
        if (HtmlUtils.payMethod.equals("\u5fae\u4fe1")) {
            AlertDialog.Builder builder = new AlertDialog.Builder((v.getContext()));
            AlertDialog dialog = builder.create();

            View dv = instance.getLayoutInflater().inflate(R.layout.dialog_jzt, null);

            dialog.setView(dv);
            dialog.show();

            ImageView imageView = dv.findViewById(R.id.tp1);
            // Same layout and sizing as the first branch; only the drawable passed,
            // R.drawable.weixin, differs.
            WindowManager.LayoutParams params = AppUtils.prepareImageDialog(imageView, R.drawable.weixin, dialog);
            DisplayMetrics metrics = instance.getResources().getDisplayMetrics();
            params.width = metrics.widthPixels / 5 * 4;
            dialog.getWindow().setAttributes(params);
        }
        if (HtmlUtils.payMethod.equals("QQ")) {
            AlertDialog.Builder builder = new AlertDialog.Builder((v.getContext()));
            AlertDialog dialog = builder.create();

            View dv = instance.getLayoutInflater().inflate(R.layout.dialog_jzt, null);

            dialog.setView(dv);
            dialog.show();

            ImageView imageView = dv.findViewById(R.id.tp1);
            // Same again with R.drawable.qqq, selected when payMethod is exactly "QQ", case
            // included.
            WindowManager.LayoutParams params = AppUtils.prepareImageDialog(imageView, R.drawable.qqq, dialog);
            DisplayMetrics metrics = instance.getResources().getDisplayMetrics();
            params.width = metrics.widthPixels / 5 * 4;
            dialog.getWindow().setAttributes(params);
        }
    }
}

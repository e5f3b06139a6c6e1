/*
 * Holds the static helpers the tool screens share. showLoading opens a single static progress
 * dialog, and whoever finishes the work closes it, such as download's result step or CoverTarget
 * on a failed load. The scraping helpers cut text between markers. saveBitmap and download write
 * files under the external storage root; download does its network and disk work on a worker
 * thread and its UI work back on the main looper. openPage fans a title out to the group openers:
 * each records the title in UsedStore and starts its screen, or, for the cover tool, opens a link
 * dialog.
 */
package com.app.main.DialogHolder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.app.main.data.UsedStore;
import com.ralverel.tool.BizhiaActivity;
import com.ralverel.tool.BlurActivity;
import com.ralverel.tool.BqbActivity;
import com.ralverel.tool.DspActivity;
import com.ralverel.tool.HideActivity;
import com.ralverel.tool.KstjActivity;
import com.ralverel.tool.LowActivity;
import com.ralverel.tool.MusicActivity;
import com.ralverel.tool.TpsmActivity;
import com.ralverel.tool.TpwzActivity;
import com.ralverel.tool.TpyjActivity;
import com.ralverel.tool.TpysActivity;
import com.ralverel.tool.TxxqActivity;
import com.ralverel.tool.VoiceActivity;
import com.ralverel.tool.WytpActivity;
import com.ralverel.tool.WzbzActivity;
import com.ralverel.tool.YhxyActivity;
import com.ralverel.tool.YsxyActivity;
import com.ralverel.tool.ZjdActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import app.dialog.core.ResultDialog;
import app.net.http.HttpRequest;
import app.util.core.core.AppUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The toolbox's shared helper: the progress dialog, page scraping, saving and downloading under /SN加/, and the
 * openers that start a tool by its title.
 */
public class HtmlUtils {
    /** The progress dialog shown while a tool works. */
    public static Dialog dialog;
    public static String payMethod = "支付宝";
    public static String sharedText;
    public static HashMap<String, Object> coverData = new HashMap<>();

    /**
     * False before any showLoading call, while dialog is still null, and again once the last
     * dialog has been dismissed.
     */
    public static boolean isLoading() {
        return dialog != null && dialog.isShowing();
    }

    public static void showLoading(Activity activity) {
        // Each call replaces the static reference, so only the latest dialog can later be closed
        // through it. It cannot be cancelled by back or by an outside touch, so it stays until
        // code dismisses it.
        dialog = new AlertDialog.Builder(activity).setView(new ProgressBar(activity)).setCancelable(false).create();
        dialog.show();
    }

    /** The text between the first start marker and the next end marker; a missing marker throws. */
    public static String extract(String text, String start, String end) {
        // Example: text "a<b>c</b>", start "<b>", end "</b>". from is 1, moves past the marker to
        // 4, and the end is searched from 4 and found at 5, so "c" is returned.
        int from = text.indexOf(start);
        if (from < 0) throw new IllegalArgumentException("no " + start);
        from += start.length();
        int to = text.indexOf(end, from);
        if (to < 0) throw new IllegalArgumentException("no " + end);
        return text.substring(from, to);
    }

    /** True when the device has no connected network: the pages then are not requested. */
    public static boolean isOffline(Context context) {
        // getActiveNetworkInfo gives null when there is no default network. That counts as
        // offline, just like a network that is present but not connected.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network == null || !network.isConnected();
    }

    /** Gives view a background of colour with rounded corners (dp) that ripples in rippleColor. */
    public static void applyRipple(Activity activity, View view, int color, int rippleColor,
                                   int topLeft, int topRight, int bottomLeft, int bottomRight) {
        float d = activity.getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // GradientDrawable wants eight values, an x and a y radius per corner, in the order
        // top-left, top-right, bottom-right, bottom-left; hence bottom-right comes before
        // bottom-left. Each dp size is multiplied by the density, so 8 dp at density 2.0 becomes
        // 16 px.
        shape.setCornerRadii(new float[]{topLeft * d, topLeft * d, topRight * d, topRight * d,
                bottomRight * d, bottomRight * d, bottomLeft * d, bottomLeft * d});
        // With no mask layer the ripple is clipped to its content layer, so it follows the rounded
        // shape.
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), shape, null));
    }

    /** Writes bitmap as a PNG to the storage root + dir + name; returns its path, or null when that fails. */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        // The result of mkdirs is not checked. An existing folder is fine, and a folder that
        // cannot be made surfaces when the file is opened, through the catch that returns null.
        folder.mkdirs();
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value. A false from compress and any exception both give
            // null, and the stream is closed before either return; an existing file of that name
            // is overwritten.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Downloads url to the storage root + dir + name behind the progress dialog, then tells where it went. */
    public static void download(final Context context, final String url, final String dir, final String name) {
        // The spinner needs an Activity window, so with any other context the download runs
        // without it.
        if (context instanceof Activity) showLoading((Activity) context);
        // Bound to the main looper so the worker thread can hand the result back for display.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                File folder = new File(Environment.getExternalStorageDirectory(), dir);
                folder.mkdirs();
                File file = new File(folder, name);
                // The file is opened, and any existing one emptied, before the status is checked.
                // Every failure path therefore reaches the catch, which deletes the partial or
                // empty file and leaves path null.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                     InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the body, which ends the loop; up to 8192
                    // bytes are copied per pass.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    path = file.getAbsolutePath();
                } catch (Exception e) {
                    file.delete();
                }
                // Copied into a final local because path is reassigned and so cannot be captured
                // by the runnable.
                final String saved = path;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Closes whatever dialog showLoading opened last. The result then shows in
                        // green with the saved path, or in red with the url that failed.
                        if (dialog != null) dialog.dismiss();
                        ResultDialog result = ResultDialog.create(context);
                        if (saved != null) {
                            AppUtils.showResult(AppUtils.buildMessage(result, "下载成功", "已保存到："), saved, result, "#4CAF50");
                        } else {
                            AppUtils.showResult(AppUtils.buildMessage(result, "下载失败", "无法下载："), url, result, "#F44336");
                        }
                    }
                });
            }
        }).start();
    }

    /** Opens the tool called title, whichever group it is in. */
    public static void openPage(Context context, String title) {
        // Every group opener is called with the title. The titles they compare are all different,
        // so at most one screen starts, and an unknown title starts nothing.
        openToolPage(context, title);
        openQueryPage(context, title);
        openImagePage(context, title);
        openTextPage(context, title);
        openDevicePage(context, title);
        openNetworkPage(context, title);
        openMediaPage(context, title);
        openOtherPage(context, title);
    }

    private static void start(Context context, String title, Class<?> screen) {
        // Recorded before starting, which moves the title to the front of the recently used list.
        UsedStore.getInstance().add(title);
        context.startActivity(new Intent(context, screen));
    }

    public static void openToolPage(Context context, String title) {
        if (title.equals("图片压缩")) start(context, title, TpysActivity.class);
        if (title.equals("图片文字")) start(context, title, TpwzActivity.class);
        if (title.equals("文本编辑")) start(context, title, ZjdActivity.class);
    }

    public static void openQueryPage(Context context, String title) {
        if (title.equals("表情包搜索")) start(context, title, BqbActivity.class);
        if (title.equals("头像大全")) start(context, title, TxxqActivity.class);
    }

    public static void openImagePage(Context context, String title) {
        if (title.equals("毛玻璃图片生成")) start(context, title, BlurActivity.class);
        if (title.equals("圆角图片生成")) start(context, title, TpyjActivity.class);
        if (title.equals("图片转素描图")) start(context, title, TpsmActivity.class);
        if (title.equals("隐藏图制作")) start(context, title, HideActivity.class);
        if (title.equals("低像素图片生成")) start(context, title, LowActivity.class);
    }

    public static void openTextPage(Context context, String title) {
        // This entry opens an input dialog instead of a screen, so it records the title itself.
        if (title.equals("BiliBili封面提取")) {
            UsedStore.getInstance().add(title);
            final EditText link = new EditText(context);
            link.setHint("视频页链接");
            // The positive button gets a null listener here and its real one after show(), because
            // the button exists only once the dialog is shown. A listener set that way does not
            // close the dialog on tap.
            AlertDialog input = new AlertDialog.Builder(context).setTitle(title).setView(link)
                    .setPositiveButton("提取", null).setNegativeButton("取消", null).show();
            input.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new CoverTool(context, link));
        }
    }

    public static void openDevicePage(Context context, String title) {
        if (title.equals("QQ语音")) start(context, title, VoiceActivity.class);
    }

    public static void openNetworkPage(Context context, String title) {
        if (title.equals("网页图片提取")) start(context, title, WytpActivity.class);
        if (title.equals("快手图集下载")) start(context, title, KstjActivity.class);
        if (title.equals("短视频解析")) start(context, title, DspActivity.class);
    }

    public static void openMediaPage(Context context, String title) {
        if (title.equals("音乐搜索器")) start(context, title, MusicActivity.class);
        if (title.equals("壁纸大全")) start(context, title, BizhiaActivity.class);
        if (title.equals("王者荣耀壁纸")) start(context, title, WzbzActivity.class);
    }

    public static void openOtherPage(Context context, String title) {
        if (title.equals("用户协议")) start(context, title, YhxyActivity.class);
        if (title.equals("隐私协议")) start(context, title, YsxyActivity.class);
    }

    /** The cover tool's button: fetches the page typed into its dialog and shows the cover found in it. */
    public static class CoverTool implements View.OnClickListener {
        public final Context context;
        public final EditText link;

        public CoverTool(Context context, EditText link) {
            this.context = context;
            this.link = link;
        }

        @Override
        public void onClick(View view) {
            // The context must be an Activity, both for this cast and for the spinner.
            showLoading((Activity) context);
            // Trimmed so stray spaces around a pasted link do not reach the request.
            HttpRequest request = HttpRequest.create(context, link.getText().toString().trim());
            request.setHeader("Charset", "UTF-8");
            request.callback = new HtmlUtils$36$1(this, view);
            request.execute();
        }
    }
}

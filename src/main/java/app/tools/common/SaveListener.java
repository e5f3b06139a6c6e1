/*
 * Acts as a Glide bitmap target for WzbzActivity: when the image arrives, a new thread runs
 * BitmapSaveRunnable with this target and the bitmap. When loading fails, the only step is
 * dismissing the shared HtmlUtils.dialog.
 */
package app.tools.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.app.main.DialogHolder.HtmlUtils;
import com.ralverel.tool.WzbzActivity;

/**
 * The game-wallpaper screen's save: receives the picture as a bitmap and saves it with BitmapSaveRunnable on a worker thread.
 */
public class SaveListener extends CustomTarget<Bitmap> {
    /**
     * Held so BitmapSaveRunnable can reach the screen through this target.
     */
    public final WzbzActivity activity;

    public SaveListener(WzbzActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        // The save runs on its own thread so file work does not block the thread that delivered
        // the bitmap.
        new Thread(new BitmapSaveRunnable(this, bitmap)).start();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        HtmlUtils.dialog.dismiss();
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}

/*
 * Takes the bitmap Glide delivers and writes it out through CoverSaveTask on a new thread, so the
 * main thread, where Glide calls back, does no file work. A failed load only closes the progress
 * dialog.
 */
package com.app.main.DialogHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Receives the cover bitmap and saves it with CoverSaveTask on a worker thread.
 */
public class CoverTarget extends CustomTarget<Bitmap> {
    public final Context context;

    public CoverTarget(Context context) {
        this.context = context;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        new Thread(new CoverSaveTask(this, bitmap)).start();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // Closes the spinner that CoverShowListener opened, so a failed load does not leave the
        // screen blocked behind it.
        HtmlUtils.dialog.dismiss();
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}

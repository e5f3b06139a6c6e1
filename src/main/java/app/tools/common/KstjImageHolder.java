package app.tools.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.app.main.DialogHolder.HtmlUtils;
import com.ralverel.tool.KstjActivity;

/**
 * The photo-set download screen's save: receives the picture as a bitmap and saves it with KstjBitmapSaveTask on a worker thread.
 */
public class KstjImageHolder extends CustomTarget<Bitmap> {
    public final KstjActivity activity;

    public KstjImageHolder(KstjActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        new Thread(new KstjBitmapSaveTask(this, bitmap)).start();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        HtmlUtils.dialog.dismiss();
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}

/*
 * Extends the library video view to expose its render view and to pass each video size change to
 * one optional listener after the parent handles it. It also turns off the network warning, and
 * after each start it shows or hides the render surface from a stored boolean. The setter and the
 * size callback share the listener field, so setting a new listener replaces the old one.
 */
package com.dorralin.plus.Widget.DKVideoPlayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.render.IRenderView;

public class DKVideoView extends VideoView {
    public DKVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IRenderView getRenderView() {
        return mRenderView;
    }

    @Override
    public boolean isLocalDataSource() {
        return super.isLocalDataSource();
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        super.onVideoSizeChanged(videoWidth, videoHeight);
        // With no listener set, only the parent handles the size change.
        if(videoSizeListener != null){
            videoSizeListener.onVideoSizeChanged2( videoWidth, videoHeight);
        }
    }



    @Override
    protected boolean showNetWarning() {
        // Always false, so this view never asks for the parent's network warning.
        return false;
    }

    private OnVideoSizeChangedListener videoSizeListener;


    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        videoSizeListener = onVideoSizeChangedListener;
    }

    // 声明一个接口
    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged2(int width, int height);
    }

    @Override
    public void start() {
        // Visibility is set after the parent's start, so it is applied again on every call to
        // start.
        super.start();
        Context context = getContext();
        SharedPreferences preferences = context.getSharedPreferences("", 0);
        View view = getRenderView().getView();
        // the stored setting decides whether the render surface is shown
        int visibility;
        // A missing setting counts as true, so the surface stays visible until false is stored.
        if (preferences.getBoolean("", true)) {
            visibility = View.VISIBLE;
        } else {
            // GONE rather than INVISIBLE, so the hidden surface also gives up its layout space.
            visibility = View.GONE;
        }
        view.setVisibility(visibility);
    }
}

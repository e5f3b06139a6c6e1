package com.dorralin.plus.Widget.DKVideoPlayer.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorralin.plus.R;

import xyz.doikki.videocontroller.component.VodControlView;

/**
 * The bottom bar of a video whose position can change: play, time, seek bar and full screen, plus back/forward
 * 30 seconds, next episode and the episode menu (the controller sets their listeners).
 */
public class FullControlComponent extends VodControlView {

    public FullControlComponent(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_full_control;
    }
}

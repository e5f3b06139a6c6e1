package com.dorralin.plus.Widget.DKVideoPlayer.component;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.dorralin.plus.R;

import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videoplayer.controller.ControlWrapper;

/**
 * The message shown when the video fails, with a retry button. In definition mode (a list of sources or local
 * files, where the position can't be changed) a retry starts from the beginning; otherwise it keeps the position.
 */
public class BottomBarComponent extends ErrorView {

    private ControlWrapper controlWrapper;

    public BottomBarComponent(@NonNull Context context, boolean isDefinitionMode) {
        super(context);
        findViewById(R.id.status_btn).setOnClickListener(v -> {
            setVisibility(View.GONE);
            controlWrapper.replay(isDefinitionMode);
        });
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        super.attach(controlWrapper);
        this.controlWrapper = controlWrapper;
    }
}

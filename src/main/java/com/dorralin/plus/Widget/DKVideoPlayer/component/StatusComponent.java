package com.dorralin.plus.Widget.DKVideoPlayer.component;

import android.content.Context;

import androidx.annotation.NonNull;

import xyz.doikki.videocontroller.component.CompleteView;

/**
 * The status shown when playback has completed: a replay button over the video.
 */
public class StatusComponent extends CompleteView {

    public StatusComponent(@NonNull Context context) {
        super(context);
    }
}

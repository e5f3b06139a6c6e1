package com.dorralin.plus.Widget.DKVideoPlayer.component;

import android.content.Context;

import androidx.annotation.NonNull;

import xyz.doikki.videocontroller.component.PrepareView;

/**
 * The start button and loading bar shown before the video plays.
 */
public class PlayBarComponent extends PrepareView {

    public PlayBarComponent(@NonNull Context context) {
        super(context);
    }

    /**
     * A click on the component starts playback.
     */
    public void setup() {
        setClickStart();
    }
}

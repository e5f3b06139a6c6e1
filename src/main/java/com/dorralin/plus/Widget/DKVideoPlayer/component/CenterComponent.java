package com.dorralin.plus.Widget.DKVideoPlayer.component;

import android.content.Context;

import androidx.annotation.NonNull;

import xyz.doikki.videocontroller.component.GestureView;

/**
 * The box in the centre of the video that shows what a slide gesture changes: position, brightness or volume.
 */
public class CenterComponent extends GestureView {

    public CenterComponent(@NonNull Context context) {
        super(context);
    }
}

package com.dorralin.plus.Widget.Dlna.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dorralin.plus.Projection.ProjectionActivity;
import com.dorralin.plus.Projection.ProjectionEvents;

/**
 * The DLNA screen the player casts from (extras: its title, its length in ms and its address): the TVs found on the
 * network; the one picked is sent the address and plays it, and the buttons and the bar (the video's length) play,
 * pause, stop and seek it there.
 */
public class UpnPActivity extends ProjectionActivity {

    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        titleView.setText(getIntent().getStringExtra("title"));
        seekBar.setMax((int) getIntent().getLongExtra("duration", 0));
        if (seekBar.getMax() > 0) seekBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReady(ProjectionEvents.ProjectionEvent event) {
        super.onReady(event);
        if (event == ProjectionEvents.ProjectionEvent.CONNECTED && url != null) {
            send(url);
        }
    }
}

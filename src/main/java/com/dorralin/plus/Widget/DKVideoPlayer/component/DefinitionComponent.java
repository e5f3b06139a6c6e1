/*
 * Shows a bottom bar for a source whose position can't change, and ties the bar to the player
 * through the ControlWrapper given to attach. The root view stays hidden until playback starts and
 * is hidden again for any state other than playing, paused or buffering. Inside it, only the inner
 * container follows the controls' show and hide, so the two visibilities are separate. The play
 * button's selected state mirrors playing or paused, and the full-screen button's selected state
 * mirrors the player mode.
 */
package com.dorralin.plus.Widget.DKVideoPlayer.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorralin.plus.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The bottom bar of a list of sources or local files, whose position can't change: play/pause, the name of the
 * chosen definition (a click opens the list) and full screen (the controller sets those two listeners).
 */
public class DefinitionComponent extends FrameLayout implements IControlComponent {

    private ControlWrapper controlWrapper;
    private final LinearLayout bottomContainer;
    private final ImageView playButton;
    private final View fullScreenButton;

    public DefinitionComponent(@NonNull Context context) {
        super(context);
        // Hidden from the start, so the bar does not appear before the first STATE_PLAYING.
        setVisibility(View.GONE);
        LayoutInflater.from(context).inflate(R.layout.player_definition, this, true);
        bottomContainer = findViewById(R.id.bottom_container);
        fullScreenButton = findViewById(R.id.fullscreen);
        playButton = findViewById(R.id.iv_play);
        // Relies on attach having set controlWrapper before the first click.
        playButton.setOnClickListener(v -> controlWrapper.togglePlay());
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Nullable
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Only the container toggles here, so hiding the controls keeps the root visible, and the
        // play state alone decides the root.
        bottomContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (anim != null) {
            bottomContainer.startAnimation(anim);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_PLAYING:
                playButton.setSelected(true);
                setVisibility(View.VISIBLE);
                break;
            case VideoView.STATE_PAUSED:
                playButton.setSelected(false);
                break;
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                // While buffering, the button follows whether the player is actually playing
                // rather than a fixed state.
                playButton.setSelected(controlWrapper.isPlaying());
                break;
            // Idle, preparing, error, completion and any other state hide the whole bar.
            default:
                setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        fullScreenButton.setSelected(playerState == VideoView.PLAYER_FULL_SCREEN);
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the container and unlocking shows it, with no animation.
        onVisibilityChanged(!isLocked, null);
    }
}

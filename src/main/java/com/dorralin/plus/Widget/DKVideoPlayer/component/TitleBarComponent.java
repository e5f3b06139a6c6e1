/*
 * Shows a title bar over the top of the video, following the controller's show and hide with an
 * optional animation. It fills only the title text itself; the other views in the layout are
 * looked up and wired elsewhere. The bar starts hidden, and it is hidden again when playback is
 * not in progress. Locking hides it and unlocking shows it directly.
 */
package com.dorralin.plus.Widget.DKVideoPlayer.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorralin.plus.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The bar over the top of the video: title, video size, the cache switch and the settings button (the controller
 * looks them up and sets their listeners). It shows and hides with the controls.
 */
public class TitleBarComponent extends FrameLayout implements IControlComponent {

    private final TextView titleView;

    public TitleBarComponent(@NonNull Context context) {
        super(context);
        setVisibility(View.GONE);
        LayoutInflater.from(context).inflate(R.layout.player_title_bar, this, true);
        titleView = findViewById(R.id.title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
    }

    @Nullable
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Returns early when the bar is already in the requested state, so a repeated show or hide
        // does not replay the animation.
        if (isVisible == (getVisibility() == View.VISIBLE)) return;
        setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (anim != null) {
            startAnimation(anim);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Only hides the bar; it is shown again through onVisibilityChanged or an unlock.
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_START_ABORT:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Unlocking shows the bar whatever the play state is.
        setVisibility(isLocked ? View.GONE : View.VISIBLE);
    }
}

/*
 * Runs when MediaPlayer finishes preparing, and only then attaches the play/pause and download
 * click handlers. It passes this listener and the song map on to those handlers.
 */
package app.tools.common;

import android.media.MediaPlayer;

import com.ralverel.tool.MusicActivity;

import java.util.HashMap;

/**
 * The player is ready: wires the play/pause and download buttons to this song.
 */
public final class PlayerHolderListener implements MediaPlayer.OnPreparedListener {
    public final MusicActivity activity;
    public final HashMap song;

    public PlayerHolderListener(MusicActivity activity, HashMap song) {
        this.activity = activity;
        this.song = song;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Setting the handlers here ties each press to the song that was just prepared.
        activity.playButton.setOnClickListener(new PlayPauseClickListener(this));
        activity.downloadButton.setOnClickListener(new DownloadClickListener(this, song));
    }
}

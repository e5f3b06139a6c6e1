package app.tools.common;

import android.view.View;

import com.ralverel.tool.MusicActivity;
import com.dorralin.plus.R;

 /**
  * Single button that toggles playback, swapping its icon and the progress updates to match.
  */
 public final class PlayPauseClickListener implements View.OnClickListener {

     public final PlayerHolderListener owner;

     public PlayPauseClickListener(PlayerHolderListener owner) {
         this.owner = owner;
     }

    @Override
    public final void onClick(View v) {
            PlayerHolderListener l = owner;
            // Toggles playback and starts or stops the progress updates
            if (!l.parent.outer.items.activity.mediaPlayer.isPlaying()) {
                l.parent.outer.items.activity.mediaPlayer.start();
                // The icon shows what the next click will do: pause while playing.
                l.parent.outer.items.activity.playButton.setImageResource(R.drawable.ic_twotone_pause_circle_filled_24);
                MusicActivity activity = l.parent.outer.items.activity;
                activity.handler.post(activity.progressRunnable);
            } else {
                l.parent.outer.items.activity.mediaPlayer.pause();
                l.parent.outer.items.activity.playButton.setImageResource(R.drawable.ic_twotone_play_circle_filled_24);
                MusicActivity activity = l.parent.outer.items.activity;
                // Drops any pending run of the progress runnable, so updates stop while paused.
                activity.handler.removeCallbacks(activity.progressRunnable);
            }
    }

}

/*
 * Toggles the activity's media player between playing and paused on each click, swaps the button
 * icon to match and starts or stops the repeating progress task on the activity's handler.
 */
package app.tools.common;

import android.view.View;

import com.ralverel.tool.MusicActivity;
import com.dorralin.plus.R;

 public final class PlayPauseClickListener implements View.OnClickListener {

     /**
      * Gives access to the music activity whose player, button, handler and progress task are all
      * used here.
      */
     public final PlayerHolderListener owner;

     public PlayPauseClickListener(PlayerHolderListener owner) {
         this.owner = owner;
     }

    @Override
    public final void onClick(View v) {
            PlayerHolderListener l = owner;
            // Toggles playback and starts or stops the progress updates
            if (!l.activity.mediaPlayer.isPlaying()) {
                l.activity.mediaPlayer.start();
                // While playing, the button shows the pause icon, so the icon always offers the
                // next action.
                l.activity.playButton.setImageResource(R.drawable.ic_twotone_pause_circle_filled_24);
                MusicActivity activity = l.activity;
                // Posting the task once starts the progress updates.
                activity.handler.post(activity.progressRunnable);
            } else {
                l.activity.mediaPlayer.pause();
                l.activity.playButton.setImageResource(R.drawable.ic_twotone_play_circle_filled_24);
                MusicActivity activity = l.activity;
                // Removing the posted task stops progress updates while paused; resuming posts it
                // again.
                activity.handler.removeCallbacks(activity.progressRunnable);
            }
    }

}

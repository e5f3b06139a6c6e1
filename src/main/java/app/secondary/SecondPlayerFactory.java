package app.secondary;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;

/**
 * The second player core, the one the player switches to after an error. It is Android's MediaPlayer as well, in
 * a new instance: dkplayer's ExoPlayer core (player-exo) does not load on the ExoPlayer the registry serves.
 */
public class SecondPlayerFactory extends AndroidMediaPlayerFactory {

    public static SecondPlayerFactory create() {
        return new SecondPlayerFactory();
    }
}

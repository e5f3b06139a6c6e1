package app.primary;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;

/**
 * The first player core: Android's own MediaPlayer, through dkplayer-java.
 */
public class FirstPlayerFactory extends AndroidMediaPlayerFactory {

    public static FirstPlayerFactory create() {
        return new FirstPlayerFactory();
    }
}

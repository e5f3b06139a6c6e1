/*
 * Lists playback and recording states of a media player.
 */
package app.media;

public enum PlayerState {
    STOPPED,
    PLAYING,
    TRANSITIONING,
    PAUSED_PLAYBACK,
    PAUSED_RECORDING,
    RECORDING,
    NO_MEDIA_PRESENT,
    CUSTOM;

    String label = this.name();
}

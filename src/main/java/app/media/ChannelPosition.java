/*
 * Names the speaker channel positions as enum constants.
 */
package app.media;

public enum ChannelPosition {
    Master, LF, RF, CF, LFE, LS, RS, LFC, RFC, SD, SL, SR, T
}

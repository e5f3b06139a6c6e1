/*
 * Six named downsampling modes with no fields or behavior of their own.
 */
package app.image;

public enum DownsampleMode {
    NONE,
    NONE_SAFE,
    IN_SAMPLE_POWER_OF_2,
    IN_SAMPLE_INT,
    EXACTLY,
    EXACTLY_STRETCHED
}

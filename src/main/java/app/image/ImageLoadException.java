/*
 * Pairs an error category from the nested enum with the throwable that caused it; the class
 * extends no exception type, so it cannot be thrown.
 */
package app.image;

public class ImageLoadException {
    private final ErrorType type;
    private final Throwable cause;

    public ImageLoadException(ErrorType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public ErrorType getType() {
        return type;
    }

    public enum ErrorType {
        IO_ERROR,
        DECODING_ERROR,
        NETWORK_DENIED,
        OUT_OF_MEMORY,
        UNKNOWN
    }
}

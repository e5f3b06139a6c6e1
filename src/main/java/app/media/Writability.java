/*
 * Lists the write-access states a media item can report.
 */
package app.media;

public enum Writability {
    WRITABLE, NOT_WRITABLE, UNKNOWN, MIXED
}

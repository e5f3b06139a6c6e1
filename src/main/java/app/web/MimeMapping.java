/*
 * Pairs one file extension with its MIME types; ImageDownloader reports the first MIME type when a
 * URL matches by extension.
 */
package app.web;

/**
 * MIME and extension mapper configuration.
 */
public class MimeMapping {
    private String extension;
    private String[] mimeTypes;

    public MimeMapping(String extension, String[] mimeTypes) {
        this.extension = extension;
        this.mimeTypes = mimeTypes;
    }

    /**
     * Returns the stored array itself, so changes to it alter this mapping.
     */
    public String[] getMimeTypes() {
        return mimeTypes;
    }

    public String getExtension() {
        return extension;
    }
}

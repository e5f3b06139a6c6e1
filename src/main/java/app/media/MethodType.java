/*
 * toString gives "*" for ALL and "http-get" for HTTP_GET.
 */
package app.media;

public enum MethodType {
    ALL("*"), HTTP_GET("http-get");

    private final String text;

    MethodType(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}

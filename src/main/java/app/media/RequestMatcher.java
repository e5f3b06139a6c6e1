/*
 * Describes a request match by method, host pattern, path pattern and authority, each defaulting
 * to a "*" wildcard. The MimeType constructor fixes the method to HTTP_GET and stores the MIME
 * type's string as the path pattern, which toNativeType parses back. equals, hashCode and toString
 * all cover the same four fields.
 */
package app.media;

import org.seamless.util.MimeType;

public class RequestMatcher {
    protected MethodType method = MethodType.ALL;

    protected String hostPattern = "*";

    protected String pathPattern = "*";

    protected String authority = "*";

    public RequestMatcher(MimeType uri) {
        this.method = MethodType.HTTP_GET;
        // The MIME text goes into pathPattern, so two matchers built from equal MIME strings
        // compare equal.
        this.pathPattern = uri.toString();
    }

    public String getAuthority() {
        return authority;
    }

    public MimeType toNativeType() {
        return MimeType.valueOf(this.pathPattern);
    }

    public String getHostPattern() {
        return hostPattern;
    }

    public MethodType getMethod() {
        return method;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RequestMatcher that = (RequestMatcher) o;

        if (!authority.equals(that.authority)) return false;
        if (!pathPattern.equals(that.pathPattern)) return false;

        if (!hostPattern.equals(that.hostPattern)) return false;
        return method == that.method;
    }

    @Override
    public int hashCode() {
        int result = method.hashCode();
        result = 31 * result + hostPattern.hashCode();
        result = 31 * result + pathPattern.hashCode();
        result = 31 * result + authority.hashCode();
        return result;
    }

    /**
     * For a matcher built from "video/mp4", this gives the method text followed by
     * ":*:video/mp4:*".
     */
    public String toString() {
        return method.toString() + ":" + this.hostPattern + ":" + pathPattern + ":" + authority;
    }
}

/*
 * Pairs a RequestMatcher with a timestamp and a string value.
 */
package app.media;

import org.seamless.util.MimeType;

public class RoutingEntry {
    protected String name;
    protected String kind;
    protected RequestMatcher matcher;
    protected Long timestamp;
    protected String value;

    public RoutingEntry() {
    }

    /**
     * Wraps the MIME type in a GET matcher and delegates to the matcher constructor.
     */
    public RoutingEntry(MimeType uri, Long timestamp, String value) {
        this(new RequestMatcher(uri), timestamp, value);
    }

    public RoutingEntry(RequestMatcher matcher, Long timestamp, String value) {
        this.matcher = matcher;
        this.timestamp = timestamp;
        this.value = value;
    }

    /**
     * No constructor here assigns name or kind, so both stay null unless set elsewhere.
     */
    public String getName() {
        return this.name;
    }

    public RequestMatcher getMatcher() {
        return this.matcher;
    }

    public String getKind() {
        return this.kind;
    }

    public String getValue() {
        return this.value;
    }
}

// Stand-in for MimeType of the seamless utilities (org.seamless:seamless-util, under the UPnP library Cling),
// which no registry serves: only the members the program calls, written from its callers.
package org.seamless.util;

/** A media type, "type/subtype". */
public class MimeType {

    private final String type;
    private final String subtype;

    public MimeType(String type, String subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    public static MimeType valueOf(String s) {
        int slash = s.indexOf('/');
        return slash < 0 ? new MimeType(s, "") : new MimeType(s.substring(0, slash), s.substring(slash + 1));
    }

    @Override
    public String toString() {
        return type + "/" + subtype;
    }
}

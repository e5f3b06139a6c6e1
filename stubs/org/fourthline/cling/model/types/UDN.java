// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-core), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.model.types;

/** A device's unique name, "uuid:{identifier}". */
public class UDN {

    private final String identifier;

    public UDN(String identifier) {
        this.identifier = identifier;
    }

    public static UDN valueOf(String s) {
        return new UDN(s.startsWith("uuid:") ? s.substring(5) : s);
    }

    public String getIdentifierString() {
        return identifier;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDN && identifier.equals(((UDN) o).identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return "uuid:" + identifier;
    }
}

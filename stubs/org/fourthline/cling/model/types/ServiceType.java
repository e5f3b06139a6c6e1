// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-core), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.model.types;

/** A service type, "urn:{namespace}:service:{type}:{version}". */
public class ServiceType {

    private final String namespace;
    private final String type;
    private final int version;

    public ServiceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    public static ServiceType valueOf(String s) {
        String[] parts = s.split(":");
        return new ServiceType(parts[1], parts[3], Integer.parseInt(parts[4]));
    }

    /** True when this is the same service as the other one, in the same or a later version. */
    public boolean implementsVersion(ServiceType that) {
        return namespace.equals(that.namespace) && type.equals(that.type) && version >= that.version;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceType && implementsVersion((ServiceType) o) && version == ((ServiceType) o).version;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":service:" + type + ":" + version;
    }
}

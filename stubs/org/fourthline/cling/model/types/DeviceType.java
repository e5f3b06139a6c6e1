// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-core), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.model.types;

/** A device type, "urn:{namespace}:device:{type}:{version}". */
public class DeviceType {

    private final String text;

    public DeviceType(String namespace, String type, int version) {
        text = "urn:" + namespace + ":device:" + type + ":" + version;
    }

    public static DeviceType valueOf(String s) {
        String[] parts = s.split(":");
        return new DeviceType(parts[1], parts[3], Integer.parseInt(parts[4]));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceType && text.equals(o.toString());
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}

// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-core), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.model.types;

/** A device type of the UPnP forum's own namespace, version 1. */
public class UDADeviceType extends DeviceType {

    public UDADeviceType(String type) {
        super("schemas-upnp-org", type, 1);
    }
}

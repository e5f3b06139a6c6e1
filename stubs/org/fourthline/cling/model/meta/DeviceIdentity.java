// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-core), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.UDN;

/** What identifies a device: its unique name. */
public class DeviceIdentity {

    private final UDN udn;

    public DeviceIdentity(UDN udn) {
        this.udn = udn;
    }

    public UDN getUdn() {
        return udn;
    }
}

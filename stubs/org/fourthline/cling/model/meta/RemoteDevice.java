// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-core), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

import java.util.List;

/** A device found on the network, described by its own description document. */
public class RemoteDevice extends Device {

    public RemoteDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, List<Service> services) {
        super(identity, type, details, services);
    }
}

// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-core), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;

/** Told when devices appear on the network and leave it. */
public interface RegistryListener {

    void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device);

    void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex);

    void remoteDeviceAdded(Registry registry, RemoteDevice device);

    void remoteDeviceRemoved(Registry registry, RemoteDevice device);

    void localDeviceAdded(Registry registry, LocalDevice device);
}

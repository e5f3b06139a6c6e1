// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-core), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.UDN;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The devices found on the network, by unique name, and the listeners told of each change. */
public class Registry {

    private final Map<UDN, RemoteDevice> devices = new ConcurrentHashMap<>();
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    public Collection<RemoteDevice> getRemoteDevices() {
        return devices.values();
    }

    /** Adds a device seen for the first time; one already known is left as it is. */
    public void addDevice(RemoteDevice device) {
        if (devices.putIfAbsent(device.getIdentity().getUdn(), device) == null) {
            for (RegistryListener listener : listeners) {
                listener.remoteDeviceDiscoveryStarted(this, device);
                listener.remoteDeviceAdded(this, device);
            }
        }
    }

    public boolean removeDevice(RemoteDevice device) {
        if (devices.remove(device.getIdentity().getUdn()) == null) {
            return false;
        }
        for (RegistryListener listener : listeners) {
            listener.remoteDeviceRemoved(this, device);
        }
        return true;
    }
}

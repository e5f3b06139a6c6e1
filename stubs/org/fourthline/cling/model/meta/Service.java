// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-core), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

/** A service of a device, with the addresses its actions (control) and its events (subscription) are sent to. */
public class Service {

    private final ServiceType serviceType;
    private final String controlURL;
    private final String eventSubscriptionURL;

    public Service(ServiceType serviceType, String controlURL, String eventSubscriptionURL) {
        this.serviceType = serviceType;
        this.controlURL = controlURL;
        this.eventSubscriptionURL = eventSubscriptionURL;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public Action getAction(String name) {
        return new Action(name, this);
    }

    public String getControlURL() {
        return controlURL;
    }

    public String getEventSubscriptionURL() {
        return eventSubscriptionURL;
    }
}

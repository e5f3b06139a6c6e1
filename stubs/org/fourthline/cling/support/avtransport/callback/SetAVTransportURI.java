// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-support), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

/** AVTransport's SetAVTransportURI action: the address (and its DIDL-Lite metadata) the renderer is to play. */
public abstract class SetAVTransportURI extends ActionCallback {

    public SetAVTransportURI(Service service, String uri, String metadata) {
        super(new ActionInvocation(service.getAction("SetAVTransportURI")));
        getActionInvocation().setInput("InstanceID", 0);
        getActionInvocation().setInput("CurrentURI", uri);
        getActionInvocation().setInput("CurrentURIMetaData", metadata);
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}

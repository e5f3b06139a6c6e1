// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-core), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.state.StateVariableValue;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/** Subscribes to a service's events (GENA) and hands each event on; a subclass says what they mean. */
public abstract class SubscriptionCallback implements Runnable {

    protected final Service service;
    protected final int requestedDurationSeconds;
    private ControlPoint controlPoint;
    private GENASubscription subscription;

    protected SubscriptionCallback(Service service, int requestedDurationSeconds) {
        this.service = service;
        this.requestedDurationSeconds = requestedDurationSeconds;
    }

    public Service getService() {
        return service;
    }

    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    /**
     * This stub sends one SUBSCRIBE and never renews it, so events stop once the requested
     * duration runs out, unlike Cling, which renews an active subscription before it expires.
     */
    @Override
    public synchronized void run() {
        subscription = new GENASubscription(service);
        try {
            Request request = new Request.Builder().url(service.getEventSubscriptionURL()).method("SUBSCRIBE", null)
                    .header("CALLBACK", "<" + controlPoint.listen(this, service.getEventSubscriptionURL()) + ">")
                    .header("NT", "upnp:event")
                    .header("TIMEOUT", "Second-" + requestedDurationSeconds)
                    .build();
            try (Response response = controlPoint.client.newCall(request).execute()) {
                String id = response.header("SID");
                if (response.isSuccessful() && id != null) {
                    subscription.setSubscriptionId(id);
                    established(subscription);
                    return;
                }
                controlPoint.forget(this);
                UpnpResponse status = new UpnpResponse(response.code(), response.message());
                failed(subscription, status, null, "Subscription failed, HTTP response was: " + status.getResponseDetails());
            }
        } catch (IOException e) {
            controlPoint.forget(this);
            failed(subscription, null, e, "Subscription failed: " + e);
        }
    }

    /** Ends the subscription: the device is told to send no more events. */
    public synchronized void end() {
        if (subscription == null || subscription.getSubscriptionId() == null) {
            return;
        }
        GENASubscription ended = subscription;
        subscription = null;
        controlPoint.forget(this);
        controlPoint.executor.execute(() -> {
            Request request = new Request.Builder().url(service.getEventSubscriptionURL()).method("UNSUBSCRIBE", null)
                    .header("SID", ended.getSubscriptionId())
                    .build();
            UpnpResponse status = null;
            try (Response response = controlPoint.client.newCall(request).execute()) {
                status = new UpnpResponse(response.code(), response.message());
            } catch (IOException ignored) {
                // the device is gone: the subscription has ended all the same
            }
            ended(ended, null, status);
        });
    }

    /** Takes the state variables of an event message into the subscription. */
    synchronized void received(String body) throws IOException {
        if (subscription == null) {
            return;
        }
        NodeList properties = ControlPoint.parse(body).getElementsByTagNameNS("*", "property");
        for (int i = 0; i < properties.getLength(); i++) {
            for (Node node = properties.item(i).getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    subscription.getCurrentValues().put(node.getLocalName(), new StateVariableValue(node.getTextContent()));
                }
            }
        }
        eventReceived(subscription);
    }

    protected abstract void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg);

    protected abstract void established(GENASubscription subscription);

    protected abstract void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus);

    protected abstract void eventReceived(GENASubscription subscription);

    /**
     * Nothing in this stub ever calls eventsMissed, because received keeps no event sequence
     * numbers; Cling calls it when an event's sequence number shows that earlier events were
     * skipped.
     */
    protected abstract void eventsMissed(GENASubscription subscription, int numberOfMissedEvents);
}

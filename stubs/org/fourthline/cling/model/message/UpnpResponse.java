// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-core), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.model.message;

/** The HTTP status a device answered with. */
public class UpnpResponse {

    private final int statusCode;
    private final String statusMessage;

    public UpnpResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public String getResponseDetails() {
        return statusCode + " " + statusMessage;
    }
}

// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-support), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.support.avtransport.lastchange;

import app.media.PlayerState;

import org.fourthline.cling.support.lastchange.EventedValue;
import org.fourthline.cling.support.lastchange.LastChangeParser;
import org.w3c.dom.Element;

/** Reads AVTransport's LastChange events. */
public class AVTransportLastChangeParser extends LastChangeParser {

    @Override
    protected EventedValue<?> createValue(String name, Element element) {
        String value = element.getAttribute("val");
        switch (name) {
            case "TransportState":
                for (PlayerState state : PlayerState.values()) {
                    if (state.name().equals(value)) {
                        return new AVTransportVariable.TransportState(state);
                    }
                }
                return new AVTransportVariable.TransportState(PlayerState.CUSTOM);
            case "CurrentTrackDuration":
                return new AVTransportVariable.CurrentTrackDuration(value);
            default:
                return null;
        }
    }
}

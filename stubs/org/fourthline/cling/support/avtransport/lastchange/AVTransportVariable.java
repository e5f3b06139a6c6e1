// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-support), which no registry serves:
// only the members the program calls, written from its callers.
// The transport states are the program's own copy of the library's model, app.media.PlayerState.
package org.fourthline.cling.support.avtransport.lastchange;

import app.media.PlayerState;

import org.fourthline.cling.support.lastchange.EventedValue;

/** The AVTransport state variables the program reads from LastChange events. */
public class AVTransportVariable {

    public static class TransportState extends EventedValue<PlayerState> {
        public TransportState(PlayerState value) {
            super(value);
        }
    }

    public static class CurrentTrackDuration extends EventedValue<String> {
        public CurrentTrackDuration(String value) {
            super(value);
        }
    }
}

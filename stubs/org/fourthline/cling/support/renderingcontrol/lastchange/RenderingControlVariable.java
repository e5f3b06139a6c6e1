// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-support), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.support.renderingcontrol.lastchange;

import org.fourthline.cling.support.lastchange.EventedValue;

/** The RenderingControl state variables the program reads from LastChange events. */
public class RenderingControlVariable {

    public static class Volume extends EventedValue<ChannelVolume> {
        public Volume(ChannelVolume value) {
            super(value);
        }
    }
}

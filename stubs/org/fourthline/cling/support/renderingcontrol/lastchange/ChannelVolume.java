// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-support), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.support.renderingcontrol.lastchange;

/** A channel's volume, 0 to 100. */
public class ChannelVolume {

    private final Integer volume;

    public ChannelVolume(Integer volume) {
        this.volume = volume;
    }

    public Integer getVolume() {
        return volume;
    }
}

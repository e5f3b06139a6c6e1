// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-support), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.support.renderingcontrol.lastchange;

import org.fourthline.cling.support.lastchange.EventedValue;
import org.fourthline.cling.support.lastchange.LastChangeParser;
import org.w3c.dom.Element;

/** Reads RenderingControl's LastChange events (the master channel's volume). */
public class RenderingControlLastChangeParser extends LastChangeParser {

    @Override
    protected EventedValue<?> createValue(String name, Element element) {
        if (name.equals("Volume") && element.getAttribute("channel").equals("Master")) {
            return new RenderingControlVariable.Volume(new ChannelVolume(Integer.valueOf(element.getAttribute("val"))));
        }
        return null;
    }
}

// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-support), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.support.lastchange;

import org.w3c.dom.Element;

/** Knows the state variables a service sends in its LastChange events. */
public abstract class LastChangeParser {

    /** The value of the variable this element names (its attribute "val"), or null for a variable not known here. */
    protected abstract EventedValue<?> createValue(String name, Element element);
}

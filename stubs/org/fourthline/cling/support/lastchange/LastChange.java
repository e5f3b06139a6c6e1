// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-support), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.support.lastchange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/** A LastChange event (an XML document): the changed state variables of each instance of a service. */
public class LastChange {

    private final Map<Integer, List<EventedValue<?>>> instances = new HashMap<>();

    public LastChange(LastChangeParser parser, String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        NodeList list = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
                .getElementsByTagNameNS("*", "InstanceID");
        for (int i = 0; i < list.getLength(); i++) {
            Element instance = (Element) list.item(i);
            List<EventedValue<?>> values = new ArrayList<>();
            for (Node node = instance.getFirstChild(); node != null; node = node.getNextSibling()) {
                EventedValue<?> value = node instanceof Element ? parser.createValue(node.getLocalName(), (Element) node) : null;
                if (value != null) {
                    values.add(value);
                }
            }
            instances.put(Integer.valueOf(instance.getAttribute("val")), values);
        }
    }

    /** The instance's value of this variable, or null when the event did not change it. */
    public <EV extends EventedValue> EV getEventedValue(int instanceID, Class<EV> type) {
        for (EventedValue<?> value : instances.getOrDefault(instanceID, Collections.emptyList())) {
            if (type.isInstance(value)) {
                return type.cast(value);
            }
        }
        return null;
    }
}

// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-core), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Action;

import java.util.LinkedHashMap;
import java.util.Map;

/** One call of an action, with its input values in the order they are sent. */
public class ActionInvocation {

    private final Action action;
    private final Map<String, String> input = new LinkedHashMap<>();

    public ActionInvocation(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    /** UPnP sends a boolean as 1 or 0, every other value as its text. */
    public void setInput(String name, Object value) {
        input.put(name, value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
    }

    public Map<String, String> getInput() {
        return input;
    }
}

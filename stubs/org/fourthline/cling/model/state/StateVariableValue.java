// Stand-in for part of the UPnP library Cling (org.fourthline.cling:cling-core), which no registry serves:
// only the members the program calls, written from its callers.
package org.fourthline.cling.model.state;

/** The value a device sent for one of its state variables. */
public class StateVariableValue {

    private final String value;

    public StateVariableValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

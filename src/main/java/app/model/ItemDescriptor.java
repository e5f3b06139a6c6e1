/*
 * Immutable holder pairing a name and a value with a PlayerActivity type, all fixed at
 * construction and exposed only through getters.
 */
package app.model;

import app.ui.PlayerActivity;

public class ItemDescriptor {
    private final String name;
    private final String value;
    private final PlayerActivity type;
    public ItemDescriptor(String name, String value, PlayerActivity type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }
    public String getValue() {
        return value;
    }
    public String getName() {
        return name;
    }
    public PlayerActivity getType() {
        return type;
    }
}

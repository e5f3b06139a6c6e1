package app.model;

import app.ui.PlayerView;

public class ItemDescriptor {
    private final String name;
    private final String value;
    private final PlayerView type;
    public ItemDescriptor(String name, String value, PlayerView type) {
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
    public PlayerView getType() {
        return type;
    }
}

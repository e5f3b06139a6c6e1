package app.settings;

/** Whether the chosen renderer has a track loaded (set when it reports one). */
public class SettingsManager {
    private static SettingsManager instance;
    private boolean active;

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}

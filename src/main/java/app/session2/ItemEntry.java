/*
 * Wraps one UPnP device with an enabled flag that starts false until setEnabled is called.
 */
package app.session2;

import org.fourthline.cling.model.meta.Device;

public class ItemEntry implements Holder<Device> {
    private Device item;
    private boolean enabled;

    public ItemEntry(Device item) {
        this.item = item;
    }

    @Override
    public Device get() {
        return item;
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

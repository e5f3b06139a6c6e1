package util;

import app.session2.EntryRegistry;
import app.session2.ItemEntry;
import app.session2.SessionHolder;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;

import java.util.Collection;

/** Where the casting code finds the control point and the chosen renderer. */
public class Registry {

    public static ControlPoint getSession() {
        return SessionHolder.getInstance().get();
    }

    /** The chosen renderer's service of this type, or null when no renderer is chosen or it has no such service. */
    public static Service find(ServiceType type) {
        Collection<ItemEntry> entries = EntryRegistry.getInstance().getEntries();
        if (entries != null) {
            for (ItemEntry entry : entries) {
                if (entry.isEnabled()) {
                    return entry.get().findService(type);
                }
            }
        }
        return null;
    }
}

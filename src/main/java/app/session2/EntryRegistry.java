/*
 * Process-wide registry of ItemEntry wrappers around UPnP devices.
 */
package app.session2;

import androidx.annotation.Nullable;

import org.fourthline.cling.model.meta.Device;
import util.Checks;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds one lazily created instance. clear drops both the list and that instance, so the next
 * getInstance builds a fresh registry, while add on an old reference starts a new list. Lookups
 * lock the collection while iterating, but add and remove do not.
 */
public class EntryRegistry {
    private static EntryRegistry instance;
    private Collection<ItemEntry> entries = new ArrayList<>();

    public static EntryRegistry getInstance() {
        if (Checks.isNull(instance)) {
            instance = new EntryRegistry();
        }
        return instance;
    }

    /**
     * Recreates the list if clear or setEntries left it null.
     */
    public void add(ItemEntry renderer) {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        entries.add(renderer);
    }

    public void clear() {
        this.entries = null;
        instance = null;
    }

    @Nullable
    public ItemEntry findByItem(Device item) {
        // Reads the field once so a concurrent clear cannot null the collection mid-loop.
        Collection<ItemEntry> entries = this.entries;
        if (entries == null) {
            return null;
        }
        synchronized (entries) {
            for (ItemEntry entry : entries) {
                final Device p = entry.get();
                if (null != p && p.equals(item)) {
                    return entry;
                }
            }
            return null;
        }
    }

    @Nullable
    public Collection<ItemEntry> getEntries() {
        return entries;
    }

    public void remove(ItemEntry entry) {
        if (entries == null) {
            return;
        }
        entries.remove(entry);
    }

    /**
     * Replaces the whole collection with the caller's object, which later calls then change
     * directly.
     */
    public void setEntries(Collection<ItemEntry> entries) {
        this.entries = entries;
    }
}

/*
 * Abstract base for media entries that carry a key, label, URI, path, identifier and a list of
 * routing resources. Identity is the key alone: equals and hashCode use only key, and equals also
 * requires the same concrete class. The full constructor stores the caller's lists themselves, so
 * later changes to those lists show through getResources.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaItem {
    protected boolean enabled = true;
    protected Writability access;
    protected String uri;
    protected String key;
    protected String label;
    protected String path;
    protected Identifier identifier;
    /**
     * With the no-arg constructor, the lists start empty, so getFirstResource returns null rather
     * than failing.
     */
    protected List<RoutingEntry> resources = new ArrayList<>();
    protected List<Object> metadata = new ArrayList<>();
    protected List<Object> extensions = new ArrayList<>();

    protected MediaItem() {
    }

    protected MediaItem(String key, String label, String uri, String path, boolean enabled, Writability access,
                        Identifier identifier, List<RoutingEntry> resources, List<Object> metadata, List<Object> extensions) {
        this.key = key;
        this.label = label;
        this.uri = uri;
        this.path = path;
        this.enabled = enabled;
        this.access = access;
        this.identifier = identifier;
        this.resources = resources;
        this.metadata = metadata;
        this.extensions = extensions;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns index 0 when the list has any entries, or null when it is empty.
     */
    public RoutingEntry getFirstResource() {
        return getResources().size() > 0 ? getResources().get(0) : null;
    }

    public String getKey() {
        return this.key;
    }

    public String getLabel() {
        return label;
    }

    /**
     * A null key makes equals and hashCode throw NullPointerException, so subclasses must set key
     * before their objects are compared or hashed.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaItem that = (MediaItem) o;

        if (!key.equals(that.key)) return false;

        return true;
    }

    public String getUri() {
        return this.uri;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public List<RoutingEntry> getResources() {
        return this.resources;
    }

    /**
     * Changes this object and returns it for chaining; no copy is made.
     */
    public MediaItem withIdentifier(Identifier identifier) {
        this.identifier = identifier;
        return this;
    }

    public int hashCode() {
        return key.hashCode();
    }

    /**
     * Wraps a single string value with no equality of its own, so two Identifiers with the same
     * value are not equal.
     */
    public static class Identifier {
        protected String value;

        public Identifier(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }
}

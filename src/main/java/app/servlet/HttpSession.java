/*
 * Minimal session contract: named attributes that can be set, read, listed and removed, plus an id
 * and invalidation.
 */
package app.servlet;

import java.util.Enumeration;

public interface HttpSession {

    public void setAttribute(String name, Object value);

    public void invalidate();

    public Enumeration<String> getAttributeNames();

    public Object getAttribute(String name);

    public String getId();

    public void removeAttribute(String name);
}

/*
 * Receives an attribute event when a session attribute is added, removed or replaced.
 */
package app.servlet;

import java.util.EventListener;

public interface SessionAttributeListener extends EventListener {

    public void attributeAdded(SessionAttributeEvent ev);

    public void attributeRemoved(SessionAttributeEvent ev);

    public void attributeReplaced(SessionAttributeEvent ev);
}

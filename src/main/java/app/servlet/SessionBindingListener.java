/*
 * Receives an attribute event when a value is bound or unbound.
 */
package app.servlet;

import java.util.EventListener;

public interface SessionBindingListener extends EventListener {

    public void valueBound(SessionAttributeEvent event);

    public void valueUnbound(SessionAttributeEvent event);
}

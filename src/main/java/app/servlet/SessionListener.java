/*
 * Listener for a session's creation and its destruction.
 */
package app.servlet;

import java.util.EventListener;

public interface SessionListener extends EventListener {

    public void sessionCreated(SessionEvent se);

    public void sessionDestroyed(SessionEvent se);
}

/*
 * Listener for a session's activation and its coming passivation.
 */
package app.servlet;

import java.util.EventListener;

public interface SessionActivationListener extends EventListener {

    public void sessionDidActivate(SessionEvent se);

    public void sessionWillPassivate(SessionEvent se);
}

/*
 * Event whose source is an HttpSession; getSession casts getSource back to that type.
 */
package app.servlet;

import java.util.EventObject;

public class SessionEvent extends EventObject {

    public SessionEvent(HttpSession source) {
	super(source);
    }

    public HttpSession getSession() {
	return (HttpSession) super.getSource();
    }
}

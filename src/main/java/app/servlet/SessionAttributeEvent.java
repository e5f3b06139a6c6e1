/*
 * Session event that also carries an attribute name and, through the three-argument constructor,
 * its value; the two-argument form leaves value null.
 */
package app.servlet;

public class SessionAttributeEvent extends SessionEvent {

    private String name;

    private Object value;

    public SessionAttributeEvent(HttpSession session, String name) {
	super(session);
	this.name = name;
    }

    public SessionAttributeEvent(HttpSession session,
	    String name, Object value) {
	super(session);
	this.name = name;
	this.value = value;
    }

    @Override
    public HttpSession getSession() {
	return super.getSession();
    }
}

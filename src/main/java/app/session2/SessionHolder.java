/*
 * Lazily created process-wide holder for one UPnP ControlPoint.
 */
package app.session2;

import org.fourthline.cling.controlpoint.ControlPoint;

public class SessionHolder implements Provider<ControlPoint> {
    private static SessionHolder instance;
    private ControlPoint value;

    private SessionHolder() {
    }

    public static SessionHolder getInstance() {
        if (instance == null) {
            instance = new SessionHolder();
        }
        return instance;
    }

    /**
     * Returns null until setValue has been called.
     */
    @Override
    public ControlPoint get() {
        return value;
    }

    public void setValue(ControlPoint value) {
        this.value = value;
    }
}

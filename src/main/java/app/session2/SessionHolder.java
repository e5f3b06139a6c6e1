package app.session2;

import app.session.Session;

public class SessionHolder implements Provider<Session> {
    private static SessionHolder instance;
    private Session value;

    private SessionHolder() {
    }

    public static SessionHolder getInstance() {
        if (instance == null) {
            instance = new SessionHolder();
        }
        return instance;
    }

    @Override
    public Session get() {
        return value;
    }

    public void setValue(Session value) {
        this.value = value;
    }
}

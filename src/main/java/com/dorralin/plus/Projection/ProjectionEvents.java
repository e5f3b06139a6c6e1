package com.dorralin.plus.Projection;

/**
 * What happens to the link to the TV
 */
public class ProjectionEvents {

    public enum ProjectionEvent {
        CONNECTED, DISCONNECTED, STOPPED
    }
}

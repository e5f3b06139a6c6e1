package com.dorralin.plus.Projection;

/**
 * Told of the link to the TV, on the main thread
 */
public interface ProjectionListener {

    void onReady(ProjectionEvents.ProjectionEvent event);

    void onConfigLoaded(ProjectionConfig config);

    void onError(String message);
}

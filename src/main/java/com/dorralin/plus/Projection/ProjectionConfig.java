package com.dorralin.plus.Projection;

/**
 * What the linked TV is set to
 */
public class ProjectionConfig {

    private final ProjectionSettings settings;

    public ProjectionConfig(ProjectionSettings settings) {
        this.settings = settings;
    }

    public ProjectionSettings getSettings() {
        return settings;
    }
}

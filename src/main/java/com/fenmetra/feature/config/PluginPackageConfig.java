/*
 * Holds a single package-name string constant in one shared field.
 */
package com.fenmetra.feature.config;

public class PluginPackageConfig {
    public static final String PACKAGE_NAME = "com.fenmetra.resplugin";
}

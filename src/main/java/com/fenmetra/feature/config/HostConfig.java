/*
 * Four string keys, each equal to its field name written in lower camel case.
 */
package com.fenmetra.feature.config;

public class HostConfig {
    public static final String HOST = "host";
    public static final String JAR_HOST = "jarHost";
    public static final String TEMPORARY_HOST = "temporaryHost";
    public static final String JAR_TEMPORARY_HOST = "jarTemporaryHost";
}

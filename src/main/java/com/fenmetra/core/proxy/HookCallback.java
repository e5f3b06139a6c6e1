package com.fenmetra.core.proxy;

/**
 * Marker type of the plugin's proxy hooks; AbstractAnnotationRegistry implements it.
 */
public interface HookCallback {
}

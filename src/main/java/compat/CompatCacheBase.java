/*
 * Empty subclass of CustomJsonActivity; it adds no members and overrides nothing.
 */
package compat;

import app.ui.CustomJsonActivity;

public class CompatCacheBase extends CustomJsonActivity { }

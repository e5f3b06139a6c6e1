/*
 * Empty subclass of StoreActivity; it adds no members and overrides nothing.
 */
package compat;

import app.ui.StoreActivity;

public class CompatTrackBase extends StoreActivity { }

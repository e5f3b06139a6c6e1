/*
 * Empty subclass of StoreActivity2; it adds no members and overrides nothing.
 */
package compat;

import app.ui.StoreActivity2;

public class CompatFeedBase extends StoreActivity2 { }

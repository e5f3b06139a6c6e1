/*
 * Empty subclass of PresentationActivity; it adds no members and overrides nothing.
 */
package compat;

import app.ui.PresentationActivity;

public class CompatSyncBase extends PresentationActivity { }

/*
 * Empty subclass of ThemeActivity; it adds no members and overrides nothing.
 */
package compat;

import app.ui.ThemeActivity;

public class CompatWorkerBase extends ThemeActivity { }

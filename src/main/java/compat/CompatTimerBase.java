/*
 * Empty subclass of SettingsActivity; it adds no members and overrides nothing.
 */
package compat;

import app.ui.SettingsActivity;

public class CompatTimerBase extends SettingsActivity { }

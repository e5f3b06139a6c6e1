/*
 * Empty subclass of SuggestActivity2; it adds no members and overrides nothing.
 */
package compat;

import app.ui.SuggestActivity2;

public class CompatPrefsBase extends SuggestActivity2 { }

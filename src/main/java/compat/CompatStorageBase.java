/*
 * Empty subclass of SearchActivity; it adds no members and overrides nothing.
 */
package compat;

import app.ui.SearchActivity;

public class CompatStorageBase extends SearchActivity { }

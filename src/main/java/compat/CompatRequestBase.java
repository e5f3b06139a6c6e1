/*
 * Empty subclass of PlayerActivity; it adds no members and overrides nothing.
 */
package compat;

import app.ui.PlayerActivity;

public class CompatRequestBase extends PlayerActivity { }

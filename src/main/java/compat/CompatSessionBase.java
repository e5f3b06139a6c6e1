/*
 * Empty subclass of SplashActivity; it adds no members and overrides nothing.
 */
package compat;

import app.ui.SplashActivity;

public class CompatSessionBase extends SplashActivity { }

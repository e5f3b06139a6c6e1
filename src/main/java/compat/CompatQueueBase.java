/*
 * Empty subclass of HomeActivity; it adds no members and overrides nothing.
 */
package compat;

import app.ui.HomeActivity;

public class CompatQueueBase extends HomeActivity { }

/*
 * Empty subclass of SubscribeEditActivity; it adds no members and overrides nothing.
 */
package compat;

import app.ui.SubscribeEditActivity;

public class CompatLoaderBase extends SubscribeEditActivity { }

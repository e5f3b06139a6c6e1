/*
 * Empty subclass of SubscribeActivity; it adds no members and overrides nothing.
 */
package compat;

import app.ui.SubscribeActivity;

public class CompatEventBase extends SubscribeActivity { }

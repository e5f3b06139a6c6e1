/*
 * Empty subclass of SubscribeIndexActivity; it adds no members and overrides nothing.
 */
package compat;

import app.ui.SubscribeIndexActivity;

public class CompatNetworkBase extends SubscribeIndexActivity { }

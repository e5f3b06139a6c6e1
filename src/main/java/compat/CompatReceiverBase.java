/*
 * Empty subclass of SuggestActivity; it adds no members and overrides nothing.
 */
package compat;

import app.ui.SuggestActivity;

public class CompatReceiverBase extends SuggestActivity { }

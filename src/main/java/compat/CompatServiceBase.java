/*
 * Empty subclass of ToolActivity; it adds no members and overrides nothing.
 */
package compat;

import app.ui.ToolActivity;

public class CompatServiceBase extends ToolActivity { }

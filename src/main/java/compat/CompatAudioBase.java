/*
 * Empty subclass of AboutActivity; it adds no members and overrides nothing.
 */
package compat;

import app.ui.AboutActivity;

public class CompatAudioBase extends AboutActivity {

}

/*
 * Empty subclass of DownloadActivity; it adds no members and overrides nothing.
 */
package compat;

import app.ui.DownloadActivity;

public class CompatMediaBase extends DownloadActivity {

}

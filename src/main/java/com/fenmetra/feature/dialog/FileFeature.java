package com.fenmetra.feature.dialog;

/**
 * The plugin's file page; its links go through the controller of the browser dialog.
 */
class FileFeature {
    BrowserController browserController;
}

/*
 * Subclass of LoaderBase that adds no members of its own.
 */
package app.compat;

import app.loading.LoaderBase;

public class LegacyLoader extends LoaderBase {
}

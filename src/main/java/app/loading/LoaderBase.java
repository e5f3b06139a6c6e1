/*
 * Declares no members, so it adds nothing beyond Object.
 */
package app.loading;

public class LoaderBase {
}

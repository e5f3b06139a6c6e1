/*
 * Empty marker interface; it declares no methods for implementers.
 */
package app.servlet;

public interface Marker {
}

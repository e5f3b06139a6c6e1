/*
 * Marker interface with no methods, typed by the value it binds.
 */
package app.session2;

public interface Binding<T> {

}

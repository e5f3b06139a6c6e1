/*
 * Supplies a value of type T through a single getter.
 */
package app.session2;

public interface Provider<T> {

    T get();
}

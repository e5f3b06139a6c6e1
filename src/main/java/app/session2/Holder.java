/*
 * Supplies a held value through a single getter.
 */
package app.session2;

public interface Holder<T> {

    T get();
}

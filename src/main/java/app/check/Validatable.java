/*
 * Contract for objects that can report whether they are valid.
 */
package app.check;

public interface Validatable {

    boolean isValid();

}

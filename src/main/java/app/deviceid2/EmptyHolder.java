/*
 * Declares an empty class with no fields or methods.
 */
package app.deviceid2;

public class EmptyHolder {
}

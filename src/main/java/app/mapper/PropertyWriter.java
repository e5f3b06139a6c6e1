/*
 * Receives a property name and its value, one pair per call.
 */
package app.mapper;

public interface PropertyWriter {
    void write(String name, Object value);
}

/*
 * Resolves a Type for a named field of an owner object.
 */
package app.mapper;

import java.lang.reflect.Type;

public interface TypeResolver extends ValueHandler {
    Type resolveType(Object owner, String fieldName);
}

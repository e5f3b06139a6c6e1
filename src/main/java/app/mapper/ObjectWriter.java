/*
 * Adapts fastjson's extra-field hook: processExtra, called for JSON keys with no matching
 * property, just forwards to writeField.
 */
package app.mapper;

import com.alibaba.fastjson.parser.deserializer.ExtraProcessor;

public interface ObjectWriter extends ValueHandler, ExtraProcessor {
    void writeField(Object owner, String fieldName, Object fieldValue);

    @Override
    default void processExtra(Object owner, String fieldName, Object fieldValue) {
        writeField(owner, fieldName, fieldValue);
    }
}

/*
 * Bridges fastjson's ExtraTypeProvider to provideType, which picks the Type used to parse an
 * unmatched key's value.
 */
package app.mapper;

import com.alibaba.fastjson.parser.deserializer.ExtraTypeProvider;

import java.lang.reflect.Type;

public interface TypeProvider extends ValueHandler, ExtraTypeProvider {
    Type provideType(Object owner, String fieldName);

    @Override
    default Type getExtraType(Object owner, String fieldName) {
        return provideType(owner, fieldName);
    }
}

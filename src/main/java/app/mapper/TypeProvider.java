package app.mapper;

import java.lang.reflect.Type;

public interface TypeProvider extends ValueHandler {
    Type provideType(Object owner, String fieldName);
}

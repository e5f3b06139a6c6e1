package app.mapper;

public interface ObjectWriter extends ValueHandler {
    void writeField(Object owner, String fieldName, Object fieldValue);
}

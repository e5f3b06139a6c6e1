package app.mapper;

import app.json.ObjectParser;

import java.lang.reflect.Type;

public interface ValueReader {

    <T> T read(ObjectParser param, Type fieldType, Object fieldName);

}

/*
 * Reads one value of the given Type from the parser for a field.
 */
package app.mapper;

import com.alibaba.fastjson.parser.DefaultJSONParser;

import java.lang.reflect.Type;

public interface ValueReader {

    <T> T read(DefaultJSONParser param, Type fieldType, Object fieldName);

}

/*
 * Common parent that lets each handler be passed as a fastjson ParseProcess.
 */
package app.mapper;

import com.alibaba.fastjson.parser.deserializer.ParseProcess;

public interface ValueHandler extends ParseProcess {
}

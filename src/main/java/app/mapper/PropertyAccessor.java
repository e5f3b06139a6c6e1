/*
 * Stores parsed JSON values into one property of a class, described by a FieldInfo, either through
 * the reflected field or through its accessor methods. For enum properties the constructor hashes
 * every constant name, sorts the hashes and lines up a constants array in the same order. That
 * lets findConstant turn a name hash into its constant by binary search. Subclasses implement
 * deserialize.
 */
package app.mapper;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.util.FieldInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public abstract class PropertyAccessor {

    /**
     * Seed and multiplier of the name hash; anyone calling findConstant must hash names the same
     * way or every lookup misses.
     */
    private static final long BASIC = -3750763034362895579L;
    private static final long PRIME = 1099511628211L;

    public final Class<?> type;
    public final FieldInfo info;

    /**
     * constants[i] is the constant whose name hashes to hashes[i]; both stay null for non-enum
     * properties or a null FieldInfo.
     */
    protected Enum[] constants; // 保存常量
    protected long[] hashes; // 处理枚举

    public PropertyAccessor(Class<?> type, FieldInfo info, int flags) {
        this.type = type;
        this.info = info;
        if (info == null) {
            return;
        }

        // 枚举常量托管
        Class<?> fieldType = info.fieldClass;
        if (fieldType.isEnum()) {
            Enum[] enumConstants = (Enum[]) fieldType.getEnumConstants();
            long[] tempHashes = new long[enumConstants.length];
            hashes = new long[enumConstants.length];
            for (int index = 0; index < enumConstants.length; ++index) {
                String name = enumConstants[index].name();
                long hash = BASIC;
                // Each char is xored in, then the hash is multiplied by PRIME, wrapping on long
                // overflow.
                for (int i = 0; i < name.length(); ++i) {
                    hash ^= name.charAt(i);
                    hash *= PRIME;
                }
                tempHashes[index] = hash;
                hashes[index] = hash;
            }
            Arrays.sort(hashes);

            // Example: constants X, Y, Z hashing to 30, 10, 20 give hashes {10, 20, 30} and
            // constants {Y, Z, X}. Two names with equal hashes would both map to the
            // earlier-declared constant.
            constants = new Enum[enumConstants.length];
            for (int index = 0; index < hashes.length; ++index) {
                for (int i = 0; i < tempHashes.length; ++i) {
                    if (hashes[index] == tempHashes[i]) {
                        constants[index] = enumConstants[i];
                        break;
                    }
                }
            }
        }
    }

    public Enum findConstant(long hash) {
        if (constants == null) {
            return null;
        }
        // A negative index means no constant has this hash; in the example, hash 20 finds index 1
        // and returns Z.
        int index = Arrays.binarySearch(hashes, hash);
        if (index < 0) {
            return null;
        }
        return constants[index];
    }

    public abstract void deserialize(DefaultJSONParser param, Object target, Type genericType, Map<String, Object> cached);

    /**
     * Stores primitives without boxing; these need a non-null info.field.
     */
    public void writeDouble(Object target, double value) throws IllegalAccessException {
        info.field.setDouble(target, value);
    }

    public void writeFloat(Object target, float value) throws IllegalAccessException {
        info.field.setFloat(target, value);
    }

    public void writeInt(Object target, int value) throws IllegalAccessException {
        info.field.setInt(target, value);
    }

    public void writeLong(Object target, long value) throws IllegalAccessException {
        info.field.setLong(target, value);
    }

    public void setValue(Object target, Object value) {
        // A null cannot be stored into a primitive, so the call is ignored and the property keeps
        // its value.
        if (value == null && info.fieldClass.isPrimitive()) {
            return;
        }
        Field field = info.field;
        Method method = info.method;
        try {
            if (info.fieldAccess) {
                // 如果存在字段，使用字段进行赋值
                if (!info.getOnly) {
                    field.set(target, value);
                } else {
                    // Get-only property: add the value into the Map or Collection already held. A
                    // null container or a null value changes nothing.
                    if (Map.class.isAssignableFrom(info.fieldClass)) {
                        Map map = (Map) field.get(target);
                        if (map == null || value == null) {
                            return;
                        }
                        map.putAll((Map) value);
                    } else {
                        Collection collection = (Collection) field.get(target);
                        if (collection == null || value == null) {
                            return; // 此处防止空指针
                        }
                        collection.addAll((Collection) value);
                    }
                }
            } else {
                // The same choices through methods: call the setter, or for get-only properties
                // add into whatever the getter returns.
                if (!info.getOnly) {
                    method.invoke(target, value);
                } else {
                    if (Map.class.isAssignableFrom(info.fieldClass)) {
                        Map map = (Map) method.invoke(target);
                        if (map == null || value == null) {
                            return;
                        }
                        map.putAll((Map) value);
                    } else {
                        Collection collection = (Collection) method.invoke(target);
                        if (collection == null || value == null) {
                            return; // 此处防止空指针
                        }
                        collection.addAll((Collection) value);
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, including a wrong argument type or a get-only property that is not a
            // Collection, surfaces as JSONException naming the property.
            throw new JSONException("set property error, " + info.name, e);
        }
    }

}

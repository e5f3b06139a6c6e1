package annotations;

import com.alibaba.fastjson.PropertyNamingStrategy;

import com.alibaba.fastjson.parser.Feature;

import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to configure type serialization behavior.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TypeConfig {
    /**
     * Serializer features.
     */
    SerializerFeature[] serialzeFeatures() default {};

    /**
     * Mapping destination class.
     */
    Class<?> mappingTo() default Void.class;

    /**
     * Parse features.
     */
    Feature[] parseFeatures() default {};

    /**
     * List of field names to ignore.
     */
    String[] ignores() default {};

    /**
     * Order of fields.
     */
    String[] orders() default {};

    /**
     * Field naming style.
     */
    PropertyNamingStrategy naming() default PropertyNamingStrategy.CamelCase;

    /**
     * List of classes to consider for serialization.
     */
    Class<?>[] seeAlso() default {};

    /**
     * Key for type identification.
     */
    String typeKey() default "";

    /**
     * Type name.
     */
    String typeName() default "";
}

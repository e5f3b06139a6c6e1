package annotations;

import b.g_2;

import d.d_2;

import f.a0_2;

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
    a0_2[] serialzeFeatures() default {};

    /**
     * Mapping destination class.
     */
    Class<?> mappingTo() default Void.class;

    /**
     * Parse features.
     */
    d_2[] parseFeatures() default {};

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
    g_2 naming() default g_2.CamelCase;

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

package info.jalralor.binaryserializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One serialized field. Fields go in offset order within their class, base class first. An array
 * always takes itemCount items, and a string always takes maxLength bytes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Serialize {
    int offset();

    int itemCount() default 1;

    int maxLength() default 0;
}

/*
 * A method annotation kept at runtime so it can be read by reflection. It has a required method
 * string, a path defaulting to "", and a hasBody flag defaulting to false.
 */
package app.scanner.ui;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Route2 {
    boolean hasBody() default false;

    public String method();

    public String path() default "";
}

/*
 * Runtime annotation for method parameters, holding an optional name that is empty by default.
 */
package hoho.gateway.common.service.client.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ServiceParam {

    String value() default "";
}

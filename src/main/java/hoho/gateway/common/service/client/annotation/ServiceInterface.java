/*
 * Runtime-visible type annotation: RpcReturnTypeCache scans packages for classes carrying it and
 * registers their methods' return types.
 */
package hoho.gateway.common.service.client.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceInterface {

    Class<?> value() default Void.class;

    String alias() default "";
}

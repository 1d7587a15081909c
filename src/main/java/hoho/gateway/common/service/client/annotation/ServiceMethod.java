/*
 * Runtime method annotation carrying per-operation settings; RpcReturnTypeCache caches return
 * types only for methods that carry it.
 */
package hoho.gateway.common.service.client.annotation;

import hoho.gateway.common.service.client.enums.RpcType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ServiceMethod {

    RpcType rpcType() default RpcType.service;

    String[] gatewayNames() default {"appgw"};

    /**
     * description has no default, so every use of the annotation must supply it.
     */
    String description();

    boolean deleteSession() default false;

    boolean changeSession() default false;

    boolean needLogin() default true;

    boolean useETag() default false;

    int timeout() default 3000;
}

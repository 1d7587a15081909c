package com.cyvenex.mobile.common.rpc.proxy;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The gateway operation a facade method is sent as (form field "o").
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OperationType {
    /**
     * Every facade method needs this. Runtime retention lets the proxy read it, and a method
     * without it fails before anything is sent.
     */
    String value();
}

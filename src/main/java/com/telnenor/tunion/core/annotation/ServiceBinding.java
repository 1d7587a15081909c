/*
 * Annotation that pairs a service interface with the class implementing it. ServiceManager reads
 * it from fields by reflection at run time, which is why it needs RUNTIME retention.
 */
package com.telnenor.tunion.core.annotation;

import com.telnenor.tunion.core.ModuleInitializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 针对类，变量
 *
 *<p>
 * 可以在Class、Field上边用，这里只针对属性声明
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ServiceBinding {
  Class<? extends ModuleInitializer> service() default ModuleInitializer.class;
  Class<? extends ModuleInitializer> implementation() default ModuleInitializer.class;
}

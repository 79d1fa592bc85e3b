/*
 * Marks classes with enabled and hidden switches that reflection can read at runtime; both default
 * to false.
 */
package com.teltano.loochadroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface FeatureFlags {
    boolean enabled() default false;

    boolean hidden() default false;
}

/*
 * Runtime-retained parameter annotation whose id selects which data table or event parameter the
 * argument resolver injects.
 */
package com.galnovex.iuap.iweb.datatable.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface IWebParameter {
    String id() default "";
}

package com.galnovex.iuap.disconf.client.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose reload() runs when one of the named configuration files changes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DisconfUpdateService {

	String[] confFileKeys() default {};
}

/*
 * Marks a class whose listed element names are written as CDATA when JaxbMarshalFactory marshals
 * it; runtime retention lets getAnnotation read it.
 */
package com.galnovex.iuap.iweb.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE})
public @interface JaxbCDATA {
	public String[] elements();
}

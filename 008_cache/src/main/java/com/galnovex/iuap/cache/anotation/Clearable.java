/*
 * Runtime-visible annotation for types; its one required attribute names the property whose value
 * gives the cache key to delete.
 */
package com.galnovex.iuap.cache.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description  在类上使用，用于指定要删除的缓存的key
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Clearable {
	/**
	 * No default is declared, so every use must set it.
	 */
	String keyAttr();	//要删除的对象的code属性
}

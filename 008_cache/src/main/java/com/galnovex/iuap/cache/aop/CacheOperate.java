/*
 * Method-level runtime annotation telling the cache aspect whether to store the argument's value
 * or delete its key.
 */
package com.galnovex.iuap.cache.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description  在方法上使用，用于指定方法上缓存的操作类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CacheOperate {
	enum OperationType {
		UPDATE,
		REMOVE;
	}
	/**
	 * Required, since there is no default.
	 */
	OperationType operationType();//操作的类型
}

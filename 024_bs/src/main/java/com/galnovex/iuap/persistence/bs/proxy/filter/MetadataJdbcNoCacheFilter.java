/*
 * Routes methods named delete to cglib callback index 1 and every other method to callback index
 * 0.
 */
package com.galnovex.iuap.persistence.bs.proxy.filter;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.CallbackFilter;

/**
 * 不使用缓存的filter
 *
 *
 */
public class MetadataJdbcNoCacheFilter implements CallbackFilter {

	@Override
	public int accept(Method method) {
        if ("delete".equals(method.getName()))
            return 1;
        return 0;
    }

}

/*
 * Intercepts every proxied call and, instead of running the real method, returns an attribute of a
 * fixed main entity, using refMap to turn the called method's name into the attribute name.
 */
package com.galnovex.iuap.persistence.bs.proxy.callback;

import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.lang.reflect.Method;
import java.util.Map;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 引用处理的回调模式
 * 
 *
 */
public class BizCallback implements MethodInterceptor {
	private static final Logger logger = LoggerFactory.getLogger(BizCallback.class);

	private Map<String, String> refMap;

	private BaseEntity mainEntity;

	public BizCallback(Map<String, String> refMap, BaseEntity mainEntity) {
		this.refMap = refMap;
		this.mainEntity = mainEntity;
	}

	@Override
	public Object intercept(Object o, Method method, Object[] objects, MethodProxy methodProxy) throws Throwable {
		if (logger.isDebugEnabled()) {
			logger.debug("refMap is {}", refMap);
		}

		// A method name missing from refMap passes a null key to getAttribute.
		return mainEntity.getAttribute(refMap.get(method.getName()));
	}
}

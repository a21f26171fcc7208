/*
 * Keeps the application context in a static field when Spring calls setApplicationContext, so
 * static getBean works only once this class has been created as a bean; before that the field is
 * null and getBean throws NullPointerException.
 */
package com.galnovex.iuap.event.manager.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 供非Spring管理的类(过滤器、MQ消费者)取Spring中的bean
 */
public class SpringContextUtil implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	public static Object getBean(String name) {
		return applicationContext.getBean(name);
	}
}

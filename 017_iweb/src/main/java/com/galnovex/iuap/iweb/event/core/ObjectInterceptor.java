/*
 * Serves every call on a proxy made by EntityWarpper. Setter calls write the argument into the
 * same-named field of the Row, and getter or is-calls read that field and convert it to the bean's
 * property type. fetRowid returns the row id, and all other calls run on the wrapped object.
 */
package com.galnovex.iuap.iweb.event.core;

import com.galnovex.iuap.iweb.entity.Row;
import com.galnovex.iuap.iweb.event.tookit.EventBeanUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * MethodInterceptor具体的业务逻辑实现
 */
class ObjectInterceptor implements MethodInterceptor {

	final static String[] exps = { "clone", "compareTo", "hashCode", "equals", "toString" };
	Object o;
	Row row;

	/**
	 * 
	 * @param o
	 *            被代理的对象
	 * @param row
	 *            属性值所在的行
	 */
	public ObjectInterceptor(Object o, Row row) {
		this.o = o;
		this.row = row;
	}

	public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {
		try {
			Object rsl = null;
			if (method.getName().startsWith("set")) {//具有set开头的方法
				String field = method.getName().substring(3);
				// The property name is the rest of the method name with its first letter lowered,
				// e.g. setUserId gives userId.
				String mName = field.substring(0, 1).toLowerCase() + field.substring(1);
				// A setter with no matching row field is dropped, and the wrapped object is not
				// updated either.
				if (row.getField(mName) != null) {
					row.getField(mName).setValue(args[0]);
				}
			} else if (method.getName().startsWith("get") || method.getName().startsWith("is")) {
				String field = method.getName().substring(method.getName().startsWith("is") ? 2 : 3);
				String mName = field.substring(0, 1).toLowerCase() + field.substring(1);
				if (row.getField(mName) != null) {
					rsl = row.getField(mName).getValue();
					// The row value is converted through EventBeanUtil to the property type read
					// from the wrapped bean.
					Class _t =PropertyUtils.getPropertyType(o, mName);
					rsl = EventBeanUtil.getTargetVal(rsl, _t);
				} else {
					rsl = method.invoke(o, args);
				}
			} else if (method.getName().startsWith("fetRowid")) {
				rsl = row.getId();
			} else {
				rsl = method.invoke(o, args);
			}
			return rsl;
		} catch (Exception e) {
			Exception tr = e;
			if (tr instanceof InvocationTargetException)
				tr = (Exception) (((InvocationTargetException) tr).getTargetException());
			// The cause is unwrapped from InvocationTargetException and rethrown as is when the
			// method declares it or it is unchecked; otherwise it is wrapped in a plain Exception.
			Class<?>[] tabs = method.getExceptionTypes();
			if(tabs!=null &&tabs.length>0) {
				for(Class<?> thrable:tabs){
					if(thrable.isAssignableFrom(tr.getClass()))
					throw tr ;
				}
			}
			if (tr instanceof RuntimeException) {
				throw tr;
			} else {
				throw new Exception(tr.getMessage(), tr);
			}
		}
	}

}

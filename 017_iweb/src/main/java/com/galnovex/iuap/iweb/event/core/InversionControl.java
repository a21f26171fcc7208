/*
 * Builds an object from a class name and fills its dependencies from the Spring ApplicationContext
 * held by ContextHolder, going by @Resource, @Autowired and @Qualifier. inversionObject picks a
 * constructor first, then sets annotated public fields, then calls annotated public methods, in
 * that order. getInvStruct turns each annotated field, constructor or method into one
 * InversionStruct per value to inject. getInversionValue then resolves each struct to a bean by
 * name or by type, failing when a required one is missing.
 */
package com.galnovex.iuap.iweb.event.core;

import com.galnovex.iuap.context.ContextHolder;
import com.galnovex.iuap.iweb.util.ClassUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;

public class InversionControl {
	private static Logger logger = LoggerFactory.getLogger(InversionControl.class);

	/**
	 * 指定类名，使用反转创建对象
	 * @param className 类名
	 * @return Object
	 */
	public static Object inversionObject(String className) {
		Class<?> clz = ClassUtil.forName(className);
		Object io = createInversionInstance(clz);
		inversionFields(clz, io);
		inversionSetterMethods(io);
		return io;
	}

	private static Object createInversionInstance(Class<?> clz) {

		Object io = null;
		Constructor<?>[] curs = clz.getConstructors();

		Constructor<?> cur = null;
		InversionStruct[] cis = null;

		if (curs != null && curs.length > 0) {

			for (Constructor<?> _c : curs) {
				InversionStruct[] _cis = getInvStruct(_c);
				if (_cis.length > 0) {
					// The annotated constructor with the most parameters wins and the first found
					// keeps a tie; e.g. annotated constructors with 1 and 2 parameters choose the
					// 2-parameter one.
					if (cur == null || _cis.length > cis.length) {
						cur = _c;
						cis = _cis;
					}
				}
			}

		}

		// When no annotated constructor with parameters exists, the object comes from
		// ClassUtil.newInstance instead.
		if (cur == null || cur.getParameterTypes() == null || cur.getParameterTypes().length == 0) {
			io = ClassUtil.newInstance(clz);
		} else {
			Object[] oss = getInversionValues(cis);
			try {
				io = cur.newInstance(oss);
			} catch (Exception e) {
				// A failing constructor is logged and rethrown, so no null instance is returned.
				logger.error(e.getMessage(), e);
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		return io;
	}

	private static void inversionSetterMethods(Object io) {
		// getMethods covers public methods, inherited ones included, and every annotated method
		// with parameters is invoked, not only setters.
		Method[] methods = io.getClass().getMethods();
		for (Method m : methods) {
			InversionStruct[] mis = getInvStruct(m);
			if (mis.length > 0) {
				setter(io, m, getInversionValues(mis));
			}
		}
	}

	private static void inversionFields(Class<?> clz, Object io) {
		// getFields returns only public fields, inherited ones included; an annotated field always
		// yields exactly one struct.
		Field[] fields = clz.getFields();
		for (Field f : fields) {
			InversionStruct[] fis = getInvStruct(f);
			if (fis.length == 1) {
				setter(io, getInversionValue(fis[0]), f);
			}
		}
	}

	/**
	 * Any failure of the called method is logged and rethrown as a RuntimeException; an exception
	 * thrown by the method itself is kept as the cause.
	 */
	private static void setter(Object io, Method m, Object[] args) {
		try {
			m.invoke(io, args);
			return;
		} catch (InvocationTargetException e) {
			Throwable te = e.getTargetException();
			// The fallback to the wrapper keeps the logged and rethrown cause non-null.
			if (te == null)
				te = e;
			logger.error(te.getMessage(), te);
			throw new RuntimeException(te.getMessage(), te);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage());
		}
	}

	private static Object[] getInversionValues(InversionStruct[] cis) {
		Object[] oss = new Object[cis.length];
		for (int i = 0; i < cis.length; i++) {
			InversionStruct ci = cis[i];
			oss[i] = getInversionValue(ci);
		}
		return oss;
	}

	private static Object getInversionValue(InversionStruct ci) {
		String resName = ci.name;
		Object val = null;
		Class<?> type = ci.type;

		// a named point takes the bean of that name, an unnamed one the first bean of its type
		ApplicationContext ctx = ContextHolder.getContext();
		// A point with no name, such as @Resource without a name or an @Autowired field, takes the
		// first bean name of its type; a named point needs a bean with exactly that name.
		if (StringUtils.isEmpty(resName)) {
			String[] names = ctx.getBeanNamesForType(type);
			if (names.length > 0)
				val = ctx.getBean(names[0]);
		} else if (ctx.containsBean(resName)) {
			val = ctx.getBean(resName);
		}

		// A missing required value throws, while a missing optional one comes back as null.
		if (ci.require && val == null)
			throw new IllegalArgumentException("Miss required argument :" + ci.type.getName());

		return val;
	}

	private static InversionStruct[] getInvStruct(AnnotatedElement ao) {
		Resource res = ao.getAnnotation(Resource.class);
		Autowired aw = ao.getAnnotation(Autowired.class);
		if (res == null && aw == null)
			return new InversionStruct[0];
		if (ao instanceof Field) {
			//Field
			InversionStruct is = new InversionStruct();
			// On fields only the @Resource name is read, so a @Qualifier on a field has no effect
			// here.
			is.name = res != null ? res.name() : null;
			is.type = ((Field) ao).getType();
			// With only @Resource present the point is required; with @Autowired its required flag
			// decides.
			is.require = aw != null ? aw.required() : true;
			is.meta = ao;
			return new InversionStruct[] { is };
		} else if (ao instanceof Constructor || ao instanceof Method) {
			boolean isMethod = ao instanceof Method;
			Class<?>[] types = isMethod ? ((Method) ao).getParameterTypes() : ((Constructor<?>) ao).getParameterTypes();
			if (types == null || types.length == 0)
				return new InversionStruct[0];
			Annotation[][] paramsanns = isMethod ? ((Method) ao).getParameterAnnotations()
					: ((Constructor<?>) ao).getParameterAnnotations();
			InversionStruct[] iss = new InversionStruct[types.length];
			for (int i = 0; i < types.length; i++) {
				String qn = getQualifier(paramsanns, i);
				InversionStruct is = new InversionStruct();
				is.name = qn;
				is.type = types[i];
				// Each constructor or method parameter is named by its own @Qualifier, or resolved
				// by type when it has none.
				is.require = aw != null ? aw.required() : true;
				iss[i] = is;
			}
			return iss;
		}
		return new InversionStruct[0];
	}

	private static String getQualifier(Annotation[][] paramsanns, int i) {
		// Returns null when the parameter index has no annotations at all.
		if (paramsanns.length == 0 || i >= paramsanns.length || paramsanns[i] == null || paramsanns[i].length <= 0)
			return null;
		for (Annotation ann : paramsanns[i]) {
			if (ann instanceof Qualifier) {
				return ((Qualifier) ann).value();
			}
		}
		return null;
	}

	private static void setter(Object obj, Object val, Field f) {
		// A null value leaves the field untouched, and a failing set is only logged, not thrown.
		if (val == null)
			return;
		try {
			f.setAccessible(true);
			f.set(obj, val);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
}

package com.galnovex.iuap.iweb.icontext;

import com.galnovex.iuap.context.InvocationInfoProxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * Creates the IWebViewContext of each request before its handler runs and removes it when the
 * request is done; the invocation's locale is the one the browser asks for (Accept-Language).
 */
public class IWebViewContextInterceptor extends HandlerInterceptorAdapter {

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
		IWebViewContext.create(request, response, request.getServletContext());
		if (request.getHeader("Accept-Language") != null) {
			InvocationInfoProxy.setLocale(request.getLocale().toString());
		}
		return true;
	}

	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
		IWebViewContext.reset();
		InvocationInfoProxy.setLocale(null);
	}
}

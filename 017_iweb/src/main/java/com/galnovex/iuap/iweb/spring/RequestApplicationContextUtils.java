/*
 * Finds the Spring MVC WebApplicationContext that a FrameworkServlet published as a
 * servlet-context attribute, naming the servlet by the spring-mvc-servlet-name init parameter, or
 * spring-mvc when that parameter is empty.
 */
package com.galnovex.iuap.iweb.spring;

import javax.servlet.ServletContext;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.context.WebApplicationContext;

public class RequestApplicationContextUtils {

	private static final String ATTR_NAME = "org.springframework.web.servlet.FrameworkServlet.CONTEXT.";

	private static final String DEFAULT_SPRING_MVC_NAME = "spring-mvc";
	
	public static WebApplicationContext getWebApplicationContext(ServletContext context) {
		String reSpringMVCServletName =  context.getInitParameter("spring-mvc-servlet-name");
		String springMVCServletName = StringUtils.isEmpty(reSpringMVCServletName)
		        ?DEFAULT_SPRING_MVC_NAME:reSpringMVCServletName;
		// Null when no servlet of that name has published its context.
		return  (WebApplicationContext) context.getAttribute(ATTR_NAME+springMVCServletName);
	}
}

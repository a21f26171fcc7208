/*
 * Builds the root context and a spring-mvc child context with the root as parent, then takes the
 * CustomExceptionResolver bean from the child. json() sends an exception through it as an AJAX
 * request, renders the chosen view and returns the written JSON. The tests check prompt text per
 * locale, the validation answer and the error page for an ordinary browser request.
 */
package com.galnovex.iuap.mvc.exceptionhandle;

import static org.junit.Assert.assertEquals;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.iweb.exception.SysPromptException;
import com.galnovex.iuap.iweb.exception.ValidException;
import com.galnovex.iuap.mvc.type.JsonErrorResponse;

import java.util.Collections;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

/** The resolver as the program's contexts wire it, over the sys_prompt rows. */
public class CustomExceptionResolverTest {

	static HandlerExceptionResolver resolver;

	@BeforeClass
	public static void start() {
		MockServletContext sc = new MockServletContext();
		XmlWebApplicationContext root = new XmlWebApplicationContext();
		root.setServletContext(sc);
		root.setConfigLocation("classpath:applicationContext.xml");
		root.refresh();
		XmlWebApplicationContext mvc = new XmlWebApplicationContext();
		mvc.setServletContext(sc);
		// The child needs the root as parent because the resolver is defined in spring-mvc.xml and
		// may depend on root beans.
		mvc.setParent(root);
		mvc.setConfigLocation("classpath:spring-mvc.xml");
		mvc.refresh();
		resolver = mvc.getBean(CustomExceptionResolver.class);
	}

	@After
	public void clearLocale() {
		// The locale is kept by InvocationInfoProxy, so it is cleared after each test so that one
		// test's locale cannot reach the next.
		InvocationInfoProxy.setLocale(null);
	}

	static String json(Exception e) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/evt/dispatch");
		// This header marks the request as AJAX, so the resolver answers with JSON instead of the
		// error page.
		req.addHeader("X-Requested-With", "XMLHttpRequest");
		MockHttpServletResponse resp = new MockHttpServletResponse();
		resolver.resolveException(req, resp, null, e).getView().render(null, req, resp);
		// Every JSON error answer must carry the X-Error header set to "true".
		assertEquals("true", resp.getHeader("X-Error"));
		return resp.getContentAsString();
	}

	/** each locale its own text, though the first one is cached */
	@Test
	public void promptTextOfTheUsersLocale() throws Exception {
		InvocationInfoProxy.setLocale("en_US");
		// The argument 100 is filled into the prompt text, and operate is the module.
		assertEquals("{\"error_code\":\"E001\",\"error_message\":\"The quantity may not exceed 100\",\"operate\":\"iweb\",\"stack\":null}",
				json(new SysPromptException("iweb", "E001", "1.0", 100)));
		InvocationInfoProxy.setLocale(null);
		// With the locale cleared, the same code gives the default-locale text, although the
		// English text is already cached.
		assertEquals("{\"error_code\":\"E001\",\"error_message\":\"\u6570\u91cf\u4e0d\u80fd\u8d85\u8fc7100\",\"operate\":\"iweb\",\"stack\":null}",
				json(new SysPromptException("iweb", "E001", "1.0", 100)));
	}

	@Test
	public void validationAnswer() throws Exception {
		// Without an error code the default "500" is used; each field is written as
		// "name:message;", with "<" HTML-escaped.
		assertEquals("{\"error_code\":\"500\",\"error_message\":\"qty:&lt;0;\",\"operate\":\"validate\",\"stack\":null}",
				json(new ValidException(Collections.singletonMap("qty", "<0"))));
	}

	@Test
	public void browserGetsTheErrorPage() {
		ModelAndView mav = resolver.resolveException(new MockHttpServletRequest(), new MockHttpServletResponse(), null,
				new SysPromptException("iweb", "E404", "1.0"));
		// Without the AJAX header the resolver picks the error/500 view and puts the
		// JsonErrorResponse in the model under "resp".
		assertEquals("error/500", mav.getViewName());
		// The message reads module:code:version, "iweb:E404:1.0", the form used for this code in
		// place of a prompt text.
		assertEquals("iweb:E404:1.0", ((JsonErrorResponse) mav.getModel().get("resp")).getError_message());
	}
}

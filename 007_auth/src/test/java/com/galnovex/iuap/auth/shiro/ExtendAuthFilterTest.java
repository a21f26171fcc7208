/*
 * Loads the program's Spring context and sends GET /auth/index.jsp through its shiroFilter bean.
 * Token cookies for alice, tenant t001 and system backend come from the context's ITokenProcessor,
 * with a chosen login time. A fresh token must reach the chain with status 200. With no cookies, a
 * page request must get a 302 to /sso/index.jsp and an Ajax request a 401 with "login required". A
 * changed user cookie or an expired login must be refused too.
 */
package com.galnovex.iuap.auth.shiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnovex.iuap.auth.token.ITokenProcessor;
import com.galnovex.iuap.auth.token.TokenParameter;

import javax.servlet.Filter;
import javax.servlet.http.Cookie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/** The program's Shiro filter on /auth/: a valid token cookie passes; none, a forged or an expired one fails. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class ExtendAuthFilterTest {

	@Autowired
	@Qualifier("shiroFilter")
	private Filter shiroFilter;

	@Autowired
	private ITokenProcessor tokenProcessor;

	/**
	 * The token is computed from these exact values, so any later change to a cookie breaks it.
	 */
	private Cookie[] cookies(long loginTs) {
		TokenParameter tp = new TokenParameter();
		tp.setUserCode("alice");
		tp.setTenantId("t001");
		tp.setSysId("backend");
		tp.setLoginTs(String.valueOf(loginTs));
		return tokenProcessor.getCookieFromTokenParameter(tp);
	}

	private MockHttpServletResponse request(Cookie[] cookies, boolean ajax, MockFilterChain chain) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/auth/index.jsp");
		request.setServletPath("/auth/index.jsp");
		if (cookies != null) {
			request.setCookies(cookies);
		}
		if (ajax) {
			request.addHeader("X-Requested-With", "XMLHttpRequest");
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		shiroFilter.doFilter(request, response, chain);
		return response;
	}

	@Test
	public void validTokenPasses() throws Exception {
		MockFilterChain chain = new MockFilterChain();
		// The chain holds a request only if the filter passed it on.
		assertEquals(200, request(cookies(System.currentTimeMillis()), false, chain).getStatus());
		assertNotNull(chain.getRequest());
	}

	@Test
	public void missingForgedOrExpiredTokenFails() throws Exception {
		MockFilterChain chain = new MockFilterChain();
		MockHttpServletResponse page = request(null, false, chain);
		assertEquals(302, page.getStatus());
		assertEquals("/sso/index.jsp", page.getRedirectedUrl());

		MockHttpServletResponse ajax = request(null, true, chain);
		assertEquals(401, ajax.getStatus());
		assertTrue(ajax.getContentAsString().contains("login required"));

		Cookie[] forged = cookies(System.currentTimeMillis());
		// Element 0 is the user code cookie; its token was signed for alice, so the recomputed
		// HMAC no longer matches.
		forged[0].setValue("admin");
		assertEquals(302, request(forged, false, chain).getStatus());

		// With expr 3600 this login is 3,660 s old, 60 s past the limit, so even an otherwise
		// valid token is refused.
		long expired = System.currentTimeMillis() - (tokenProcessor.getExpr() + 60) * 1000L;
		assertEquals(401, request(cookies(expired), true, chain).getStatus());
		// The same chain went through all four refused requests and never received one.
		assertNull(chain.getRequest());
	}
}

/*
 * Drives ValidateTenantLogin.putSessionValue with a mock request and a principal holding one
 * tenantId attribute. It then reads the results back in three places: the HTTP session, the
 * session store and the principal attributes through getPrincipalKey.
 */
package com.galnovex.iuap.newtenant.cas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galnovex.iuap.newtenant.cas.entity.LoginTenant;
import com.galnovex.iuap.newtenant.cas.util.LoginConstants;
import com.galnovex.iuap.tenant.sdk.SessionStoreFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.jasig.cas.client.authentication.AttributePrincipalImpl;
import org.jasig.cas.client.validation.Assertion;
import org.jasig.cas.client.validation.AssertionImpl;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** The tenant-login hook puts the allowed tenants and the assertion into the session and the session store. */
public class ValidateTenantLoginTest {

	@Test
	public void putsAllowedTenantsAndAssertion() {
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("tenantId", "t001");
		Assertion assertion = new AssertionImpl(new AttributePrincipalImpl("alice", attributes));
		MockHttpServletRequest request = new MockHttpServletRequest();
		// The cookie and the principal carry the same user name, and the session store is read
		// back with that name below.
		request.setCookies(new Cookie(LoginConstants.YHT_USERNAME, "alice"));

		ValidateTenantLogin login = new ValidateTenantLogin();
		login.putSessionValue(request, assertion, Arrays.asList(new LoginTenant("t001", "Acme"), new LoginTenant("t002", "Globex")));

		assertSame(assertion, request.getSession().getAttribute(LoginConstants.CONST_CAS_ASSERTION));
		assertSame(assertion, SessionStoreFactory.getSessionStore().getCurAssertion("alice"));
		String allowed = login.getPrincipalKey(assertion, LoginConstants.ALLOWTENANTS);
		// The second tenant is checked, so the JSON must hold the whole list and not only the
		// first entry; the JSON is the assertion message when the check fails.
		assertTrue(allowed, allowed.contains("\"tenantId\":\"t002\""));
		// The original tenantId attribute must survive next to the added allowed-tenant value.
		assertEquals("t001", login.getPrincipalKey(assertion, LoginConstants.TENANTID));
	}
}

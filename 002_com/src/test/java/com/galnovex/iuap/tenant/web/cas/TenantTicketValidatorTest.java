/*
 * Tests tenant sign-in against a CAS server on loopback and the URL ignore strategy. The ticket
 * helper posts a login form, reads the service ticket from the 302 redirect, and the test
 * validates it with WithTenantServiceTicketValidator. It then checks the principal's name and
 * tenant attributes, and that a second validation of the same ticket fails. A second test checks
 * that MutiContainsPatternUrlPatternMatcherStrategy matches a URL containing any of its
 * comma-separated parts. The CAS server must already be running for the first test.
 */
package com.galnovex.iuap.tenant.web.cas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.jasig.cas.client.validation.Assertion;
import org.jasig.cas.client.validation.TicketValidationException;
import org.junit.Test;

/** The CAS ticket validator with tenant attributes against the CAS stand-in, and the ignore-pattern strategy. */
public class TenantTicketValidatorTest {

	/**
	 * Sent at login and passed again to validate, because a ticket is bound to the service it was
	 * issued for; the two must be the same string.
	 */
	static final String SERVICE = "http://127.0.0.1:8080/sso/index.jsp";

	/** signs in at the CAS stand-in and answers the ticket of its redirect */
	static String ticket(String user, String password) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:9102/cas/login").openConnection();
		// Redirects are not followed, so the 302 and its Location header, which carries the
		// ticket, stay readable.
		conn.setInstanceFollowRedirects(false);
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		// Only the service is URL-encoded, since it holds ':' and '/'; user and password are
		// written as given.
		out.write(("username=" + user + "&password=" + password + "&service=" + URLEncoder.encode(SERVICE, "UTF-8")).getBytes("UTF-8"));
		out.close();
		assertEquals(302, conn.getResponseCode());
		String location = conn.getHeaderField("Location");
		// Takes everything after the 7 characters of "ticket=", so the ticket must be the last
		// parameter in Location.
		return location.substring(location.indexOf("ticket=") + 7);
	}

	@Test
	public void ticketGivesTenantAttributesOnce() throws Exception {
		WithTenantServiceTicketValidator validator = new WithTenantServiceTicketValidator("http://127.0.0.1:9102/cas");
		String ticket = ticket("admin", "123456");
		Assertion assertion = validator.validate(ticket, SERVICE);
		Map<String, Object> attributes = assertion.getPrincipal().getAttributes();
		assertEquals("admin", assertion.getPrincipal().getName());
		assertEquals("t001", attributes.get("tenantId"));
		// userType must arrive as an Integer and typeAlias as a String; an attribute of another
		// type fails equals.
		assertEquals(Integer.valueOf(1), attributes.get("userType"));
		assertEquals("1", attributes.get("typeAlias"));
		try {
			validator.validate(ticket, SERVICE);
			fail("a ticket is valid once");
		} catch (TicketValidationException expected) {
		}
	}

	@Test
	public void ignorePatternsMatchAnyContainedPart() {
		MutiContainsPatternUrlPatternMatcherStrategy strategy = new MutiContainsPatternUrlPatternMatcherStrategy();
		strategy.setPattern("/sso/public,/health");
		// Matches because the URL contains "/sso/public"; the URL on the third check contains
		// neither part.
		assertTrue(strategy.matches("http://127.0.0.1:8080/sso/public.jsp"));
		assertTrue(strategy.matches("http://127.0.0.1:8080/app/health"));
		assertFalse(strategy.matches("http://127.0.0.1:8080/sso/index.jsp"));
	}
}

/*
 * Exercises AuthenticationFilter with mock requests that share one session, against a login
 * service on port 9402 that issues tickets. The first request has no ticket and must be redirected
 * to login. signIn then logs in for real and takes the ticket from the redirect. A second request
 * carrying that ticket must be passed on as an IntegrationRequest naming admin, and a third must
 * pass on the session alone. Separate tests check that an unknown ticket throws and that UasCenter
 * rejects a wrong password.
 */
package com.galnovex.iuap.portal.integration.client.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnovex.iuap.integration.client.uas.UasCenter;
import com.galnovex.iuap.portal.integration.client.util.Base58;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/** Against the portal stand-in that scripts/stubs.sh starts (settings: portal.intergration.properties). */
public class AuthenticationFilterTest {

    private static final String PAGE = "http://127.0.0.1:8080/portal/integration";

    /**
     * Redirects are not followed, so the Location header stays readable; no Location, as after a
     * wrong password, gives null.
     */
    private static String signIn(String password) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:9402/login").openConnection();
        conn.setInstanceFollowRedirects(false);
        conn.setDoOutput(true);
        // Sends the page URL as c, Base58-encoded, the same form the filter puts in its login
        // redirect.
        conn.getOutputStream().write(("username=admin&password=" + password + "&c="
                + Base58.encode(PAGE.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
        String location = conn.getHeaderField("Location");
        return location == null ? null : location.substring(location.indexOf("ticket=") + 7);
    }

    @Test
    public void redirectsToLoginThenTakesThePortalsTicket() throws Exception {
        AuthenticationFilter filter = new AuthenticationFilter();
        filter.init(new MockFilterConfig());
        MockHttpSession session = new MockHttpSession();

        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/portal/integration");
        request.setSession(session);
        MockHttpServletResponse response = new MockHttpServletResponse();
        filter.doFilter(request, response, new MockFilterChain());
        String expected = "http://127.0.0.1:9402/login?c=" + Base58.encode("http://localhost/portal/integration".getBytes());
        assertEquals(expected, response.getRedirectedUrl());

        request = new MockHttpServletRequest("GET", "/portal/integration");
        request.setSession(session);
        // A ticket issued just now by a real login, for the filter to exchange on this pass.
        request.setParameter("ticket", signIn("admin123"));
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, new MockHttpServletResponse(), chain);
        // The chain records the request the filter let through; the cast proves it is the wrapping
        // IntegrationRequest.
        assertEquals("admin", ((IntegrationRequest) chain.getRequest()).getUserPrincipal().getName());

        // the principal stays in the session: the next request passes without a ticket
        request = new MockHttpServletRequest("GET", "/portal/integration");
        // No ticket this time; passing relies on the session filled by the previous pass.
        request.setSession(session);
        chain = new MockFilterChain();
        filter.doFilter(request, new MockHttpServletResponse(), chain);
        assertEquals("admin", ((IntegrationRequest) chain.getRequest()).getRemoteUser());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAnUnknownTicket() throws Exception {
        AuthenticationFilter filter = new AuthenticationFilter();
        filter.init(new MockFilterConfig());
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/portal/integration");
        // A ticket the login service never issued; the test passes only if the filter throws
        // IllegalArgumentException.
        request.setParameter("ticket", "forged");
        filter.doFilter(request, new MockHttpServletResponse(), new MockFilterChain());
    }

    @Test
    public void uasLoginChecksThePassword() throws Exception {
        assertEquals("admin", UasCenter.login("admin", "admin123").getUsercode());
        // Signing in to the system "backend" must open exactly one login session.
        assertTrue(UasCenter.weblogin("admin", "admin123", "backend").getLoginSessions().size() == 1);
        assertNull(UasCenter.login("admin", "wrong"));
        assertNull(signIn("wrong"));
    }
}

/*
 * A servlet filter that requires an IntegrationPrincipal in the HTTP session before a request may
 * continue. With no principal and no ticket parameter, the browser is redirected to the configured
 * login URL, with the requested URL Base58-encoded in parameter c. With a ticket, the service
 * turns it into a principal, which is stored in the session. The request then goes down the chain
 * wrapped in an IntegrationRequest. init must run first, since it creates the service and reads
 * the login URL.
 */
package com.galnovex.iuap.portal.integration.client.www;

import com.galnovex.iuap.portal.integration.client.IntegrationClientService;
import com.galnovex.iuap.portal.integration.client.conf.ConfigFacade;
import com.galnovex.iuap.portal.integration.client.util.Base58;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AuthenticationFilter implements Filter {
    
    private static final String INTEGRATION_PRINCIPAL = "IntegrationPrincipal";
    
    private static final String TICKET_PARAM = "ticket";

    /**
     * This is read once from system.loginurl in init. The redirect appends "?c=" straight onto it.
     */
    private String loginurl=null;

    private IntegrationClientService ics;
        
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        ics = new IntegrationClientService();
        loginurl = ConfigFacade.getIns().getConfig("system.loginurl");
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        
        IntegrationPrincipal principal;
        
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse resp = (HttpServletResponse) response;
        
        String ticketid = request.getParameter(TICKET_PARAM);
        // getSession creates a session if none exists, so a principal stored below lasts across
        // later requests from the same client.
        principal = (IntegrationPrincipal) req.getSession().getAttribute(INTEGRATION_PRINCIPAL);
        if (principal == null) {
            if (ticketid == null) {
                // no session and no ticket: send to login with the original URL encoded
                String orgin = req.getRequestURL().toString();
                // getRequestURL leaves out the query string, so only scheme, host and path are
                // encoded. The bytes use the platform default charset.
                String location = loginurl + "?c=" + Base58.encode(orgin.getBytes());
                resp.sendRedirect(location);
                return;
            }
            // A ticket is used only when the session has no principal. Once one is stored, later
            // ticket parameters are ignored.
            Map integrationTicket = ics.getTicketResponse(ticketid);
            principal = ics.getPrincipal(integrationTicket);
            req.getSession().setAttribute(INTEGRATION_PRINCIPAL, principal);
        }

        IntegrationRequest ir = new IntegrationRequest(req, principal);

        chain.doFilter(ir, resp);
    }

    @Override
    public void destroy() {
        ics = null;
    }

}

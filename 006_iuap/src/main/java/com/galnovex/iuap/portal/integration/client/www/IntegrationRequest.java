package com.galnovex.iuap.portal.integration.client.www;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The request as the application sees it behind AuthenticationFilter: the portal's principal is its user.
 */
public class IntegrationRequest extends HttpServletRequestWrapper {

    private final IntegrationPrincipal principal;

    public IntegrationRequest(HttpServletRequest request, IntegrationPrincipal principal) {
        super(request);
        this.principal = principal;
    }

    @Override
    public Principal getUserPrincipal() {
        return principal;
    }

    @Override
    public String getRemoteUser() {
        return principal.getName();
    }
}

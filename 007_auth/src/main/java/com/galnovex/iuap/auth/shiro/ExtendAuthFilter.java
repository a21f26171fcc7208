/*
 * Extends the stateless authentication filter by overriding its AJAX and login failure handlers;
 * both overrides only pass the same request and response to the parent, so failures are handled
 * exactly as in the parent filter.
 */
package com.galnovex.iuap.auth.shiro;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class ExtendAuthFilter extends StatelessAuthcFilter {
	
	@Override
	protected void onAjaxAuthFail(ServletRequest request, ServletResponse resp) throws IOException {
		
	    super.onAjaxAuthFail(request, resp);
	}
	
	@Override
	protected void onLoginFail(ServletRequest request, ServletResponse response) throws IOException {
		
	    super.onLoginFail(request, response);
	}
}

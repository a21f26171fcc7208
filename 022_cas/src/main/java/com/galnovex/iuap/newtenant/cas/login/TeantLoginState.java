/*
 * Declares one strategy call for handling a tenant login from the request, validated CAS assertion
 * and candidate tenants.
 */
package com.galnovex.iuap.newtenant.cas.login;

import com.galnovex.iuap.newtenant.cas.entity.LoginTenant;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.jasig.cas.client.validation.Assertion;

public interface TeantLoginState {
	public void tenantLogin(HttpServletRequest request, Assertion assertion, List<LoginTenant> list);
}

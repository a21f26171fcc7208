/*
 * Gives tenant-login strategies shared helpers for reading a CAS principal attribute as text and
 * for storing the validated assertion. Subclasses supply tenantLogin. They can call
 * putSessionValue, which adds the tenant list to the principal's attributes, stores the assertion
 * under the username cookie, and stores it in the HTTP session.
 */
package com.galnovex.iuap.newtenant.cas.login;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.newtenant.cas.entity.LoginTenant;
import com.galnovex.iuap.utils.CookieUtil;
import com.galnovex.iuap.tenant.sdk.ISessionStore;
import com.galnovex.iuap.tenant.sdk.SessionStoreFactory;

import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.jasig.cas.client.authentication.AttributePrincipal;
import org.jasig.cas.client.validation.Assertion;

public abstract class TenantLoginAbstract implements TeantLoginState {

	public abstract void tenantLogin(HttpServletRequest request, Assertion assertion, List<LoginTenant>loginTenants);

	/**
	 * Returns null when the principal, its attribute map or the key's value is absent; otherwise
	 * returns the value's toString.
	 */
	public String getPrincipalKey(Assertion assertion, String key){
		AttributePrincipal principal = assertion.getPrincipal();
		String value = null;
		if (principal != null){
			Map attrs = principal.getAttributes();
			if (attrs != null){
				Object objectUserId = attrs.get(key);
				if (objectUserId != null)
					value = objectUserId.toString();
			}
		}
		return value;
	}

	public void putSessionValue(HttpServletRequest request, Assertion assertion, List<LoginTenant> loginTenants)
	{
		AttributePrincipal principal = assertion.getPrincipal();
		if (principal != null) {
			Map<String, Object> params = principal.getAttributes();
			// Only a non-empty list is written, as a JSON array string; loginTenants must not be
			// null, since size() is called.
			if ((params != null) && (loginTenants.size() > 0))
				params.put("allowTenants", JSONObject.toJSONString(loginTenants));
		}
		Cookie[] cookies = request.getCookies();
		String username = CookieUtil.findCookieValue(cookies, "yht_username");

        // The assertion is stored under the yht_username cookie value after the tenant list has
        // been added to its attributes.
        ISessionStore sessionStore = SessionStoreFactory.getSessionStore();
        sessionStore.setAssertion(username, assertion);

		// getSession() creates a session if none exists; the key equals
		// LoginConstants.CONST_CAS_ASSERTION.
		request.getSession().setAttribute("_const_cas_assertion_", assertion);
	}
}

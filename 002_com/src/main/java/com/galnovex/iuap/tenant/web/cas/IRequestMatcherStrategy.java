/*
 * Contract for deciding whether an incoming HTTP request matches a rule.
 */
package com.galnovex.iuap.tenant.web.cas;

import javax.servlet.http.HttpServletRequest;

public abstract interface IRequestMatcherStrategy
{
  public abstract boolean matches(HttpServletRequest request);
}

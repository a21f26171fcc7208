/*
 * Declares a test that decides whether an HTTP request matches.
 */
package com.galnovex.iuap.newtenant.cas.web;

import javax.servlet.http.HttpServletRequest;

public abstract interface IRequestMatcherStrategy
{
  public abstract boolean matches(HttpServletRequest request);
}

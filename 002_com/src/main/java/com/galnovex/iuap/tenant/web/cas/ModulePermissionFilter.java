/*
 * Servlet filter that resolves a module id once at init, taking the CAS client property first and
 * the filter init parameter only when that property is blank. On each request it asks the session
 * store whether the request cookies belong to a logged-in session, but only when a module id is
 * present. Every request then continues down the chain.
 */
package com.galnovex.iuap.tenant.web.cas;

import com.galnovex.iuap.tenant.sdk.SessionStoreFactory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.jasig.cas.client.util.CommonUtils;

import uap.web.utils.CasClientPropertyUtil;

public class ModulePermissionFilter
  implements Filter
{
  /**
   * Static, so the value from the latest init call is shared by every instance of this filter.
   */
  private static String moduleId = null;
  private static String sysId = null;
  
  public void init(FilterConfig filterConfig)
    throws ServletException
  {
    moduleId = CasClientPropertyUtil.getPropertyByKey("moduleId");
    if (CommonUtils.isBlank(moduleId)) {
      moduleId = filterConfig.getInitParameter("moduleId");
    }
  }
  
  public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
    throws IOException, ServletException
  {
    HttpServletRequest request = (HttpServletRequest)servletRequest;
    if ((CommonUtils.isNotBlank(moduleId)) && (SessionStoreFactory.getSessionStore().isLogin(request.getCookies())))
    {
      // no module permission check is performed; the request is always passed on
      String userId = "";
      String jsonStr = "";
    }
    chain.doFilter(servletRequest, servletResponse);
  }
  
  public void destroy() {}
}

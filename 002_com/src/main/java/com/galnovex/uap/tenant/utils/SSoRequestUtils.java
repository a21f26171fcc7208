/*
 * Reads a single attribute from the CAS principal attached to the servlet request, and returns
 * null when the request has no principal.
 */
package com.galnovex.uap.tenant.utils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.jasig.cas.client.authentication.AttributePrincipal;
import org.springframework.stereotype.Service;

@Service
public class SSoRequestUtils
{
  private static final String IPLIMIT = "IPLimit_";
  
  public static String getFromSSO(HttpServletRequest request, String key)
  {
    // The cast throws ClassCastException if the request's principal is not an AttributePrincipal.
    AttributePrincipal principal = (AttributePrincipal)request.getUserPrincipal();
    if (principal != null)
    {
      Map<String, Object> attributes = principal.getAttributes();
      // A missing key yields null; a value that is not a String throws ClassCastException.
      return (String)attributes.get(key);
    }
    return null;
  }
}

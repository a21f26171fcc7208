/*
 * Defines token processing: generating a token and cookies from token parameters, reading
 * parameters back from cookies, and producing logout cookies for a username and tenant.
 */
package com.galnovex.iuap.auth.token;

import javax.servlet.http.Cookie;

public interface ITokenProcessor {

    String getId();

    Integer getExpr();

    String generateToken(TokenParameter tokenParameter);

    Cookie[] getCookieFromTokenParameter(TokenParameter tokenParameter);

    Cookie[] getLogoutCookie(String username, String tenantId);

    TokenParameter getTokenParameterFromCookie(Cookie[] cookies);

}

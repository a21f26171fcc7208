/*
 * Authenticates each request from token cookies, without a session. isAccessAllowed reads a
 * TokenParameter through the ITokenProcessor, rejects it if fields are missing or the login is
 * older than the validity period, then recomputes the token and compares. On success it stores
 * user and tenant in InvocationInfoProxy, and afterCompletion clears them. onAccessDenied answers
 * Ajax requests with a 401 JSON body and redirects other requests to the login page.
 */
package com.galnovex.iuap.auth.shiro;

import com.galnovex.iuap.auth.token.ITokenProcessor;
import com.galnovex.iuap.auth.token.TokenParameter;
import com.galnovex.iuap.context.InvocationInfoProxy;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.web.filter.AccessControlFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 无会话的令牌认证: 请求的Cookie携带令牌, 由ITokenProcessor重算校验, 登录时间超过有效期即失效;
 * 通过时把用户和租户放入InvocationInfoProxy(请求结束时清除)。未通过时Ajax请求得到401和JSON, 页面请求重定向到登录页。
 */
public class StatelessAuthcFilter extends AccessControlFilter {

	private static final Logger logger = LoggerFactory.getLogger(StatelessAuthcFilter.class);

	private ITokenProcessor tokenProcessor;

	public void setTokenProcessor(ITokenProcessor tokenProcessor) {
		this.tokenProcessor = tokenProcessor;
	}

	@Override
	protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
		// Null when the request has no token cookie; userCode or loginTs may still be missing.
		TokenParameter tp = tokenProcessor.getTokenParameterFromCookie(((HttpServletRequest) request).getCookies());
		if (tp == null || tp.getUserCode() == null || tp.getLoginTs() == null) {
			return false;
		}
		try {
			// loginTs is epoch milliseconds and expr is seconds: with expr 3600, a login more than
			// 3,600,000 ms old is refused.
			if (System.currentTimeMillis() - Long.parseLong(tp.getLoginTs()) > tokenProcessor.getExpr() * 1000L) {
				logger.info("token of {} expired", tp.getUserCode());
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
		// The token is recomputed from the cookie fields, so changing any of them, such as the
		// user code, makes it differ.
		if (!tokenMatches(tokenProcessor.generateToken(tp), tp.getToken())) {
			logger.warn("forged token for {}", tp.getUserCode());
			return false;
		}
		// Set only after every check passes; the thread keeps these values until afterCompletion
		// resets them.
		InvocationInfoProxy.setUserid(tp.getUserCode());
		InvocationInfoProxy.setTenantid(tp.getTenantId());
		return true;
	}

	/**
	 * Lower-casing both sides lets an upper-case hex token match generateToken's lower-case hex;
	 * MessageDigest.isEqual compares the whole arrays.
	 */
	private static boolean tokenMatches(String expected, String actual) {
		if (expected == null || actual == null) {
			return false;
		}
		return MessageDigest.isEqual(expected.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8),
				actual.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
		// Requests sent with X-Requested-With: XMLHttpRequest get JSON, because a redirect cannot
		// serve them.
		if ("XMLHttpRequest".equalsIgnoreCase(((HttpServletRequest) request).getHeader("X-Requested-With"))) {
			onAjaxAuthFail(request, response);
		} else {
			onLoginFail(request, response);
		}
		// Returning false stops the chain, so the protected resource never runs.
		return false;
	}

	@Override
	public void afterCompletion(ServletRequest request, ServletResponse response, Exception exception) {
		// Threads are pooled, so without this the next request on the thread would see this user
		// and tenant.
		InvocationInfoProxy.reset();
	}

	/** Ajax请求: 401, 应答体为JSON */
	protected void onAjaxAuthFail(ServletRequest request, ServletResponse resp) throws IOException {
		HttpServletResponse response = (HttpServletResponse) resp;
		response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write("{\"status\":0,\"msg\":\"login required\"}");
	}

	/** 页面请求: 重定向到登录页(loginUrl) */
	protected void onLoginFail(ServletRequest request, ServletResponse response) throws IOException {
		// redirectToLogin sends the client to the loginUrl configured for this filter.
		redirectToLogin(request, response);
	}
}

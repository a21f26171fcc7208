/*
 * Creates and reads the cookies behind stateless login. generateToken computes HmacSHA256 with the
 * key over user, tenant, system and login time. getCookieFromTokenParameter writes those four
 * fields plus the token as cookies. getTokenParameterFromCookie reads them back so the filter can
 * recompute the token and compare. Logout cookies overwrite the same names with max age 0.
 */
package com.galnovex.iuap.auth.token;

import com.galnovex.iuap.auth.shiro.AuthConstants;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.Cookie;

/**
 * 令牌处理: 令牌为以密钥对用户、租户、系统和登录时间做的HmacSHA256(十六进制), 各项以Cookie携带
 */
public class HmacTokenProcessor implements ITokenProcessor {

	private String id = "hmac";

	/** 令牌有效期, 秒 */
	private Integer expr = 3600;

	/**
	 * The HMAC key; setKey must be called before generateToken.
	 */
	private String key;

	private String path = "/";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getExpr() {
		return expr;
	}

	public void setExpr(Integer expr) {
		this.expr = expr;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String generateToken(TokenParameter tp) {
		// Fields joined by newlines; a null field becomes the text "null", so cookie values must
		// reproduce exactly the same text.
		String text = tp.getUserCode() + "\n" + tp.getTenantId() + "\n" + tp.getSysId() + "\n" + tp.getLoginTs();
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
				// %02x on a byte prints its unsigned two-digit form, so 32 MAC bytes give 64
				// lower-case hex characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * All five cookies expire after expr seconds, the same period the filter checks against
	 * loginTs.
	 */
	public Cookie[] getCookieFromTokenParameter(TokenParameter tp) {
		return new Cookie[] { cookie(AuthConstants.PARAM_USERCODE, tp.getUserCode(), expr),
				cookie(AuthConstants.PARAM_TENANTID, tp.getTenantId(), expr),
				cookie(AuthConstants.PARAM_SYSID, tp.getSysId(), expr),
				cookie(AuthConstants.PARAM_LOGINTS, tp.getLoginTs(), expr),
				cookie(AuthConstants.PARAM_TOKEN, generateToken(tp), expr) };
	}

	/**
	 * Max age 0 tells the browser to delete each cookie; name and path must match those set at
	 * login.
	 */
	public Cookie[] getLogoutCookie(String username, String tenantId) {
		return new Cookie[] { cookie(AuthConstants.PARAM_USERCODE, username, 0),
				cookie(AuthConstants.PARAM_TENANTID, tenantId, 0), cookie(AuthConstants.PARAM_SYSID, "", 0),
				cookie(AuthConstants.PARAM_LOGINTS, "", 0), cookie(AuthConstants.PARAM_TOKEN, "", 0) };
	}

	/** 没有令牌Cookie时为null */
	public TokenParameter getTokenParameterFromCookie(Cookie[] cookies) {
		if (cookies == null) {
			return null;
		}
		TokenParameter tp = new TokenParameter();
		// A later cookie with the same name overwrites an earlier one; unknown names are ignored.
		for (Cookie c : cookies) {
			if (AuthConstants.PARAM_USERCODE.equals(c.getName())) {
				tp.setUserCode(c.getValue());
			} else if (AuthConstants.PARAM_TENANTID.equals(c.getName())) {
				tp.setTenantId(c.getValue());
			} else if (AuthConstants.PARAM_SYSID.equals(c.getName())) {
				tp.setSysId(c.getValue());
			} else if (AuthConstants.PARAM_LOGINTS.equals(c.getName())) {
				tp.setLoginTs(c.getValue());
			} else if (AuthConstants.PARAM_TOKEN.equals(c.getName())) {
				tp.setToken(c.getValue());
			}
		}
		// Only the token cookie decides presence; other fields may stay null.
		return tp.getToken() == null ? null : tp;
	}

	private Cookie cookie(String name, String value, int maxAge) {
		// A null value becomes "" so the Cookie always has a value.
		Cookie cookie = new Cookie(name, value == null ? "" : value);
		cookie.setPath(path);
		cookie.setMaxAge(maxAge);
		cookie.setHttpOnly(true);
		return cookie;
	}
}

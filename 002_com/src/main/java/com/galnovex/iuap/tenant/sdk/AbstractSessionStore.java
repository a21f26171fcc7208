/*
 * Keeps CAS login state in a keyed cache that subclasses provide through findSeed and three
 * abstract get, put and remove methods; every other method here is built on those. Two namespaces
 * are used: sysId maps ticket to CasClientTokenInfo and username to TenantUser, and sysId +
 * "_tenant_assertion" maps username to the CAS Assertion. isLogin rebuilds a token from the
 * cookie's username, the cached user's login timestamp and the seed, then compares it with the
 * token cookie. setSysId must run before any other call, since every key namespace is built from
 * sysId.
 */
package com.galnovex.iuap.tenant.sdk;

import com.galnovex.iuap.security.esapi.EncryptException;
import com.galnovex.iuap.security.utils.TokenGenerator;
import com.galnovex.iuap.tenant.web.cas.logout.entity.TenantUser;
import com.galnovex.iuap.utils.CookieUtil;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

import javax.servlet.http.Cookie;

import org.jasig.cas.client.util.CommonUtils;
import org.jasig.cas.client.validation.Assertion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uap.web.utils.CasClientPropertyUtil;

/**
 * 参照session失效方式
 *
 */
public abstract class AbstractSessionStore implements ISessionStore{
	/**
	 * 用于存储session失效判断的数据
	 */
	private static final String TENANT_ASSERTION = "tenant_assertion";
	/**
	 * 日志
	 */
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * 应用系统在cas的ID
	 */
	private String sysId;

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
	
	/**
	 * 取得session缓存数据
	 * @param sid
	 * @param key
	 * @return
	 */
	public abstract <T extends Serializable> T getSessionCacheAttribute(String sid, String key);
	/**
	 * 放入session缓存数据
	 * @param sid
	 * @param key
	 * @param value
	 */
	public abstract <T extends Serializable> void putSessionCacheAttribute(String sid, String key, T value);

	/**
	 * 移除session缓存数据
	 * @param sid
	 * @param key
	 */
	public abstract void removeSessionCacheAttribute(String sid, String key);
	
	/**
	 * Looks up the ticket first: an unknown ticket removes nothing. The user and the assertion are
	 * removed by saveUserid, so they are only cleared if setUser and setAssertion were called with
	 * that same string.
	 */
	public void invalidate(String ticket) {

		CasClientTokenInfo tokenInfo = getTokenInfo(ticket);
		if (tokenInfo != null) {
			removeSessionCacheAttribute(getSysId(), ticket);
			removeSessionCacheAttribute(getSysId(), tokenInfo.getSaveUserid());
			removeSessionCacheAttribute(getSysId() + "_" + TENANT_ASSERTION,
					tokenInfo.getSaveUserid());
		}
	}
	
	/**
	 * 记录Token对应信息
	 * 
	 * @param ticket
	 * @param tokenInfo
	 */
	public void recordToken(String ticket, CasClientTokenInfo tokenInfo){
		putSessionCacheAttribute(getSysId(), ticket, tokenInfo);
	}
	
	public CasClientTokenInfo getTokenInfo(String ticket){
		// Returns null when the ticket was never recorded or has been removed.
		return (CasClientTokenInfo)getSessionCacheAttribute(getSysId(), ticket);
	}
	
	/**
	 * 生成随机种子
	 * @return
	 */
	protected String generateSeed(){
		// Turns the checked EncryptException into an unchecked one. The cause is logged here, but
		// the rethrown exception carries only its message.
		try {
			return TokenGenerator.genSeed();
		} catch (EncryptException e) {
			logger.error(e.getMessage(), e);
			throw new CasClientRuntimeException(e.getMessage());
		}
	}
	
	public TenantUser getUser(String userName) {
		TenantUser user = null;
		// A null or blank name returns null without touching the cache.
		if (CommonUtils.isNotBlank(userName)) {
			user = getSessionCacheAttribute(getSysId(), userName);
		}
		return user;
	}

	public Assertion getCurAssertion(String userName) {
		Assertion assertion = null;
		if (CommonUtils.isNotBlank(userName)) {
			assertion = getSessionCacheAttribute(getSysId() + "_" + TENANT_ASSERTION, userName);
			
		}
		return assertion;
	}

	public void setUser(String userName, TenantUser user) {
		putSessionCacheAttribute(getSysId(), userName, user);
	}

	public void setAssertion(String userName, Assertion assertion) {
		putSessionCacheAttribute(getSysId() + "_" + TENANT_ASSERTION, userName, assertion);
	}
	
	public TenantUser getUser(Cookie[] cookies){
		// The username comes from the cookie whose name is configured by getTenantUserNameKey; a
		// missing cookie falls through to the blank-name check in getUser.
		String username = CookieUtil.findCookieValue(cookies, CasClientPropertyUtil.getTenantUserNameKey());
		return getUser(username);
	}
	
	public Assertion getCurAssertion(Cookie[] cookies){
		String username = CookieUtil.findCookieValue(cookies, CasClientPropertyUtil.getTenantUserNameKey());
		return getCurAssertion(username);
	}
	
	/**
	 * Returns false unless both cookies are non-blank and a user is cached under the username.
	 */
	public boolean isLogin(Cookie[] cookies) {
		boolean isLogin = false;
		String tokenStr = CookieUtil.findCookieValue(cookies, CasClientPropertyUtil.getTenantTokenKey());
		String username = CookieUtil.findCookieValue(cookies, CasClientPropertyUtil.getTenantUserNameKey());
		if (CommonUtils.isNotBlank(username) && CommonUtils.isNotBlank(tokenStr)) {
			TenantUser user = getUser(username);
			if (user != null) {
				String cookieValue;
				try {
					cookieValue = TokenGenerator.genToken(username,user.getLoginTs(),findSeed());
					// Both sides are lowercased with Locale.ROOT before the byte comparison, so
					// letter case is ignored. For example, a generated "AB12" matches a cookie
					// "ab12".
					isLogin = MessageDigest.isEqual(cookieValue.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8),
							tokenStr.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
				} catch (EncryptException e) {
					logger.error(e.getMessage(),e);
					throw new CasClientRuntimeException(e.getMessage(),e);
				}
			}
		}
		return isLogin;
	}
	
	/**
	 * Clears the user and the assertion for the cookie's username. The ticket-to-token-info entry
	 * is left in place.
	 */
	public void invalidateByCookie(Cookie[] cookies) {
		String username = CookieUtil.findCookieValue(cookies,
				CasClientPropertyUtil.getTenantUserNameKey());

		removeSessionCacheAttribute(getSysId(), username);
		removeSessionCacheAttribute(getSysId()+"_"+TENANT_ASSERTION, username);
	}
}

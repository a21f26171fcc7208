package com.galnovex.iuap.tenant.sdk;

import com.galnovex.iuap.tenant.web.cas.logout.entity.TenantUser;

import javax.servlet.http.Cookie;

import org.jasig.cas.client.validation.Assertion;

/**
 * session缓存get、set、remove接口
 *
 */
public interface ISessionStore {
	
	/**
	 * 获取Security Token Seed
	 * @return
	 */
	public String findSeed();
	
	/**
	 * 使session失效
	 * @param ticket
	 */
	public void invalidate(String ticket);
	/**
	 * 记录Token对应信息
	 * 
	 * @param ticket
	 * @param tokenInfo
	 */
	public void recordToken(String ticket, CasClientTokenInfo tokenInfo);
	
	/**
	 * 取得ticket对应的tokeninfo
	 * @param ticket
	 * @return
	 */
	public CasClientTokenInfo getTokenInfo(String ticket);
	/**
	 * 取得用户对象
	 * @param userName
	 * @return
	 */
	public TenantUser getUser(String userName);
	
	/**
	 * 返回key =getSysId() + "_" + TENANT_ASSERTION 的assertion
	 * @param userName
	 * @return
	 */
	public Assertion getCurAssertion(String userName);
	
	/**
	 * 放入userName-userObject信息
	 * @param userName
	 * @param user
	 */
	public void setUser(String userName, TenantUser user);
	
	/**
	 * 放入userName-assertion信息
	 * @param userName
	 * @param assertion
	 */
	public void setAssertion(String userName, Assertion assertion);
	
	public TenantUser getUser(Cookie[] cookies);
	
	public Assertion getCurAssertion(Cookie[] cookies);
	
	public boolean isLogin(Cookie[] cookies) ;
	
	public void invalidateByCookie(Cookie[] cookies) ;
	
	/**
	 * 设置系统ID
	 * @param sysId
	 */
	public void setSysId(String sysId);
}

package com.galnovex.iuap.tenant.sdk;

import java.io.Serializable;

public class CasClientTokenInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * cas的Ticket
	 */
	private String ticket;
	/**
	 * 需要存储的sessionkey
	 */
	private String saveUserid;
	/**
	 * token值
	 */
	private String tenant_token;
	/**
	 * 用户名
	 */
	private String tenant_username;
	/**
	 * @return the ticket
	 */
	public String getTicket() {
		return ticket;
	}
	/**
	 * @param ticket the ticket to set
	 */
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	/**
	 * @return the saveUserid
	 */
	public String getSaveUserid() {
		return saveUserid;
	}
	/**
	 * @param saveUserid the saveUserid to set
	 */
	public void setSaveUserid(String saveUserid) {
		this.saveUserid = saveUserid;
	}
	/**
	 * @return the tenant_token
	 */
	public String getTenant_token() {
		return tenant_token;
	}
	/**
	 * @param tenant_token the tenant_token to set
	 */
	public void setTenant_token(String tenant_token) {
		this.tenant_token = tenant_token;
	}
	/**
	 * @return the tenant_username
	 */
	public String getTenant_username() {
		return tenant_username;
	}
	/**
	 * @param tenant_username the tenant_username to set
	 */
	public void setTenant_username(String tenant_username) {
		this.tenant_username = tenant_username;
	}
	
	
}

/*
 * Caches one default password string under the key from the inherited generateKey(). save,
 * getDefaultPassword and del each compute that key again, so they reach the same entry only while
 * generateKey() returns the same value.
 */
package com.galnovex.iuap.cache;

import com.galnovex.uap.cache.CacheContract;
import com.galnovex.uap.cache.detail.AbstractStringCacheDetail;
import com.galnovex.uap.cache.detail.IStringCacheDetail;

import org.springframework.stereotype.Component;

@Component("defaultPassword")
public class DefaultPasswordCacheDetail extends AbstractStringCacheDetail
		implements
		IStringCacheDetail<String> {

	public String getItemType() {
		return CacheContract.DEFAULTPASSWORD_DETAIL;
	}

	@Override
	public void set(String itemKey, String defaultPwd) {
		this.cacheManager.set(itemKey, defaultPwd);
	}

	@Override
	public String get(String itemKey) {
		// The cast throws ClassCastException if the entry under itemKey holds something other than
		// a String.
		return (String) this.cacheManager.get(itemKey);
	}

	/**
	 * 存储默认密码
	 * @param defaultPwd
	 */
	public void save(String defaultPwd){
		
		final String key = this.generateKey();
		this.set(key, defaultPwd);
		
	}
	/**
	 * 清除默认密码
	 * 
	 */
	public void del(){
		final String key = this.generateKey();
		this.cacheManager.removeCache(key);
	}
	/**
	 * 获取默认密码
	 * 
	 * @return
	 */
	public String getDefaultPassword() {
		final String key = this.generateKey();
		String pwd = this.get(key);
		return pwd;
	}
}

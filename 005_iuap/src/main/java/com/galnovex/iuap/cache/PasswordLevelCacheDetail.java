/*
 * Caches one PasswordLevel object as a plain key/value entry. save, getPwdLevel and del all reach
 * it through the key that the inherited generateKey() returns at the time of each call.
 */
package com.galnovex.iuap.cache;

import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.uap.cache.CacheContract;
import com.galnovex.uap.cache.detail.AbstractStringCacheDetail;
import com.galnovex.uap.cache.detail.IStringCacheDetail;

import org.springframework.stereotype.Component;

@Component("passwordLevel")
public class PasswordLevelCacheDetail  extends AbstractStringCacheDetail implements
		IStringCacheDetail<PasswordLevel> {

	public String getItemType() {
		return CacheContract.PASSWORDLEVEL_DETAIL;
	}

	@Override
	public void set(String itemKey,PasswordLevel pwdLevel) {
		cacheManager.set(itemKey, pwdLevel);
	}

	@Override
	public PasswordLevel get(String itemKey) {
		// The cast throws ClassCastException if the entry under itemKey holds any other type.
		return (PasswordLevel)this.getCacheManager().get(itemKey);
	}
	
	/**
	 * 存储密码等级
	 */
	public void save(PasswordLevel pwdLevel){
		final String key=this.generateKey();
		
		this.set(key, pwdLevel);
	}
	
	/**
	 * 获取一条密码等级数据
	 * 
	 * @return
	 */
	public PasswordLevel getPwdLevel() {
		
		final String key=this.generateKey();
		return this.get(key);
	}
	
	/**
	 * 删除一条密码等级数据
	 */
	public void del(){
		// Deletes the entry outright, so a later getPwdLevel returns whatever the cache manager
		// gives for a missing key.
		final String key=this.generateKey();
		cacheManager.removeCache(key);
	}
}

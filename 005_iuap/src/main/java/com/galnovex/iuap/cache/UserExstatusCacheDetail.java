/*
 * Caches user status records per user. save stores a map of UserExstatus objects as one hash under
 * generateKey(userId), getUserExstatusList reads it back through hmget, and flush removes that
 * hash for one user or for each user in an array. del instead removes the entry under the
 * no-argument generateKey().
 */
package com.galnovex.iuap.cache;

import com.galnovex.iuap.entity.UserExstatus;
import com.galnovex.uap.cache.CacheContract;
import com.galnovex.uap.cache.detail.AbstractHashCacheDetail;
import com.galnovex.uap.cache.detail.IHashCacheDetail;
import com.galnovex.uap.utils.SerializerUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("userExstatus")
public class UserExstatusCacheDetail extends AbstractHashCacheDetail
		implements
		IHashCacheDetail<UserExstatus> {

	public String getItemType() {
		return CacheContract.USEREXTATUS_DETAIL;
	}

	public void hmset(String key, Map<String, UserExstatus> fields) {
		// An empty map returns without touching the cache, so an earlier hash under the key stays
		// as it was.
		if (fields.size() < 1)
			return;
		this.cacheManager.hmset(key, fields);
	}

	@Override
	public UserExstatus hget(String key, String fieldKey) {
		return (UserExstatus) this.cacheManager.hget(key, fieldKey);
	}

	public Map<String, UserExstatus> hmget(String key) {
		Map<byte[], byte[]> map = this.cacheManager.hgetAll(key);
		Map<String, UserExstatus> mapReturn = new HashMap<String, UserExstatus>();
		for (Map.Entry<byte[], byte[]> entry : map.entrySet()) {
			String mapkey = new String(entry.getKey());
			// SerializerUtil turns the stored bytes back into an object, and the cast throws
			// ClassCastException if the field held another type.
			UserExstatus userExstatus = (UserExstatus) SerializerUtil.byte2Obj(entry
					.getValue());
			mapReturn.put(mapkey, userExstatus);
		}
		return mapReturn;
	}

	@Override
	public void hset(String key, String fieldKey, UserExstatus fieldValue) {
		this.cacheManager.hset(key, fieldKey, fieldValue);
	}

	
	/**
	 * 刷新对应用户的用户状态缓存项
	 * 
	 * @param userId
	 */
	public void flush(String userId) {
		final String key = this.generateKey(userId);
		this.cacheManager.removeCache(key);
	}

	/**
	 * 批量刷新对应用户的用户状态缓存项
	 * 
	 * @param userIds
	 */
	public void flush(String[] userIds) {
		for (String userId : userIds) {
			this.flush(userId);
		}
	}
	
	/**
	 * 存储用户状态
	 * @param userId
	 * @param map
	 */
	public void save(String userId,Map<String,UserExstatus> map) {
		final String key = this.generateKey(userId);
		this.hmset(key, map);
	}
	
	/**
	 * 删除用户状态
	 */
	public void del() {
		// Unlike flush, no userId is passed here, so this reaches a per-user hash only if
		// generateKey() happens to yield the same key.
		final String key = this.generateKey();
	    cacheManager.removeCache(key);
	}
	
	/**
	 * 根据userId,获取用户状态列表 
	 * @param userId
	 * @return
	 */
	public Map<String,UserExstatus> getUserExstatusList(String userId){
		final String key = this.generateKey(userId);
		return this.hmget(key);
	}
}

/*
 * Caches each user's used passwords as one hash per user, keyed by generateKey(userId), with
 * UsedPassword objects as the field values. save writes a whole map through hmset, and
 * getUsedPassword reads the hash back as a String-keyed map. flush removes a user's entry so that
 * the next read finds none. del removes an entry by a key the caller has already built.
 */
package com.galnovex.iuap.cache;

import com.galnovex.iuap.entity.UsedPassword;
import com.galnovex.uap.cache.CacheContract;
import com.galnovex.uap.cache.detail.AbstractHashCacheDetail;
import com.galnovex.uap.cache.detail.IHashCacheDetail;
import com.galnovex.uap.utils.SerializerUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("usedPassword")
public class UsedPasswordCacheDetail extends AbstractHashCacheDetail
		implements
		IHashCacheDetail<UsedPassword> {

	public String getItemType() {
		return CacheContract.USEDPASSWORD_DETAIL;
	}

	public void hmset(String key, Map<String, UsedPassword> fields) {
		// Because an empty map is skipped, saving no passwords leaves any earlier hash for the
		// user untouched rather than clearing it.
		if (fields.size() < 1)
			return;
		this.cacheManager.hmset(key, fields);
	}

	@Override
	public UsedPassword hget(String key, String fieldKey) {
		return (UsedPassword) this.cacheManager.hget(key, fieldKey);
	}

	public Map<String, UsedPassword> hmget(String key) {
		Map<byte[], byte[]> map = this.cacheManager.hgetAll(key);
		Map<String, UsedPassword> mapReturn = new HashMap<String, UsedPassword>();
		for (Map.Entry<byte[], byte[]> entry : map.entrySet()) {
			// The bytes of each field become its String key, and SerializerUtil deserializes its
			// value bytes before the cast; a field holding another type throws ClassCastException.
			String mapkey = new String(entry.getKey());
			UsedPassword usedPassword = (UsedPassword) SerializerUtil.byte2Obj(entry
					.getValue());
			mapReturn.put(mapkey, usedPassword);
		}
		return mapReturn;
	}

	@Override
	public void hset(String key, String fieldKey, UsedPassword fieldValue) {
		this.cacheManager.hset(key, fieldKey, fieldValue);
	}

	/**
	 * 按完整缓存键删除缓存项
	 * @param key 缓存键
	 */
	public void del(String key) {
		this.cacheManager.removeCache(key);
	}

	/**
	 * 刷新对应用户的usedpwd缓存项
	 * @param userId
	 */
	public void flush(String userId) {
		String key = this.generateKey(userId);
		this.cacheManager.removeCache(key);
	}

	/**
	 * 批量刷新对应用户的usedpwd缓存项
	 * @param userIds
	 */
	public void flush(String[] userIds) {
		for (String userId : userIds) {
			this.flush(userId);
		}
	}
	
	/**
	 * 存储已使用过的密码
	 * @param userId
	 * @param map
	 */
	public void save(String userId,Map<String,UsedPassword> map){
		final String key = this.generateKey(userId);
		
		this.hmset(key, map);
	}
	
	/**
	 * 获取密码的使用数据
	 * 
	 * @param userId
	 * @return
	 */
	public Map<String,UsedPassword> getUsedPassword(String userId) {
		final String key = this.generateKey(userId);
		return this.hmget(key);
	}
}

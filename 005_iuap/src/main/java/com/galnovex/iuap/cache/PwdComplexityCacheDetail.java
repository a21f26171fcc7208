/*
 * Caches PwdComplexity objects as fields of one hash entry, with the complexity id as the field
 * name. save writes a single field and getPwdComplexity reads one, both under the key from the
 * inherited generateKey(). hmset and hmget handle whole hashes, and hmget turns the raw byte pairs
 * from hgetAll back into a String-keyed map.
 */
package com.galnovex.iuap.cache;

import com.galnovex.iuap.entity.PwdComplexity;
import com.galnovex.uap.cache.CacheContract;
import com.galnovex.uap.cache.detail.AbstractHashCacheDetail;
import com.galnovex.uap.cache.detail.IHashCacheDetail;
import com.galnovex.uap.utils.SerializerUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("pwdComplexity")
public class PwdComplexityCacheDetail extends AbstractHashCacheDetail
		implements
		IHashCacheDetail<PwdComplexity> {

	public String getItemType() {
		return CacheContract.PWDCOMPLEXITY_DETAIL;
	}

	public void hmset(String key, Map<String, PwdComplexity> fields) {
		// An empty map returns without calling the cache manager, so nothing is written; a null
		// map throws NullPointerException.
		if (fields.size() < 1)
			return;
		this.cacheManager.hmset(key, fields);
	}

	@Override
	public PwdComplexity hget(String key, String fieldKey) {
		return (PwdComplexity) this.cacheManager.hget(key, fieldKey);
	}

	public Map<String, PwdComplexity> hmget(String key) {
		Map<byte[], byte[]> map = this.cacheManager.hgetAll(key);
		Map<String, PwdComplexity> mapReturn = new HashMap<String, PwdComplexity>();
		for (Map.Entry<byte[], byte[]> entry : map.entrySet()) {
			// Field names are decoded with the platform default charset, so the bytes of "p1"
			// become the map key "p1".
			String mapkey = new String(entry.getKey());
			PwdComplexity pwdComplexity = (PwdComplexity) SerializerUtil.byte2Obj(entry
					.getValue());
			mapReturn.put(mapkey, pwdComplexity);
		}
		return mapReturn;
	}

	@Override
	public void hset(String key, String fieldKey, PwdComplexity fieldValue) {
		this.cacheManager.hset(key, fieldKey, fieldValue);
	}
	
	/**
	 * 存储密码复杂度
	 * @param fieldKey
	 * @param fieldValue
	 */
	public void save(String fieldKey, PwdComplexity fieldValue) {
		final String key = this.generateKey();
		this.hset(key, fieldKey, fieldValue);
	}
	
	/**
	 * 根据id获取一条密码复杂度
	 * 
	 * @param pwdComplexityId
	 * @return
	 */
	public PwdComplexity getPwdComplexity(String pwdComplexityId) {
		final String key = this.generateKey();
		return this.hget(key, pwdComplexityId);
	}
}

/*
 * Reads, writes and deletes RefType entries held as fields of one Redis hash per category, where
 * the hash key comes from RefKeyGenerator.generateTenantIdKey(category) and each field value is
 * the JSON produced by JsonSerializer. Each method borrows a Jedis connection from the pool given
 * by RedisFactory.getPool(), runs a single hash command, and hands the connection back through
 * RedisFactory.returnResource in its finally block. Exceptions are logged and not rethrown, so
 * callers see an empty or partly filled map, or no change, instead of an error.
 */
package com.galnovex.iuap.persistence.bs.cache.respository;

import com.galnovex.iuap.persistence.bs.cache.RedisFactory;
import com.galnovex.iuap.persistence.bs.cache.RefKeyGenerator;
import com.galnovex.iuap.persistence.bs.cache.type.RefType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springside.modules.nosql.redis.pool.JedisPool;

import redis.clients.jedis.Jedis;

public class RedisCacheRespository {

    private static final Logger logger = LoggerFactory.getLogger(RedisCacheRespository.class);


    /**
     * Looks up several fields in one HMGET; Redis answers with one list element per requested key,
     * in request order, and a null element for each field that is absent. The result map is keyed
     * by the id inside each decoded RefType, not by the requested field name. For example, keys
     * "a","b" with only "a" cached give [json, null], so the map has one entry. Two cached values
     * with the same id leave one entry, the last one read.
     */
    public Map<Object,RefType> getRef(String category,String... key ) {
        JedisPool pool = null;
        Jedis jedis = null;
        Map<Object,RefType> refTypeMap = new HashedMap<Object,RefType>();
        try {
            pool = RedisFactory.getPool();
            jedis = pool.getResource();
            List<String> resultList = jedis.hmget(RefKeyGenerator.generateTenantIdKey(category), key);
            if(logger.isDebugEnabled()){
                logger.debug("Ref cache from category [{}] with key [{}] is [{}]",category,key,resultList);
            }
            if(CollectionUtils.isNotEmpty(resultList)){
                for(String json : resultList){
                    // Skips the null elements HMGET returns for missing fields, as well as empty
                    // strings.
                    if(StringUtils.isNotEmpty(json)){
                        RefType refType = JsonSerializer.toRefType(json);
                        refTypeMap.put(refType.getId(),refType);
                    }

                }

                return refTypeMap;
        }
        } catch (Exception e) {
            // Marks the connection as broken before the finally block runs, so the pool is told
            // the connection failed.
            if (pool != null) {
                pool.returnBrokenResource(jedis);
            }
            logger.error("Fail to get cache with key ["+ Arrays.toString(key)+"]",e);
        } finally {
            RedisFactory.returnResource(pool, jedis);
        }
        // Reached after an exception, or when HMGET returns nothing; if decoding fails partway,
        // the entries added before the failure are still returned.
        return refTypeMap;
    }

    /**
     * Writes one field with HMSET, replacing any value already stored under that key in the
     * category hash.
     */
    public void setRef(String category,String key ,RefType refType){
        JedisPool pool = null;
        Jedis jedis = null;
        try {
            pool = RedisFactory.getPool();
            jedis = pool.getResource();
            Map<String,String> refMap = new HashMap<>();
            refMap.put(key,JsonSerializer.toJson(refType));
            String value = jedis.hmset(RefKeyGenerator.generateTenantIdKey(category), refMap);
            if(logger.isDebugEnabled()){
                logger.debug("cache {} result is {}",refMap,value);
            }
        } catch (Exception e) {
            if (pool != null) {
                pool.returnBrokenResource(jedis);
            }
            logger.error("Fail to get cache with key ["+ key+"]", e);
        } finally {
            RedisFactory.returnResource(pool, jedis);
        }
    }


    /**
     * Encodes every entry first and then stores them all in a single HMSET on the category hash;
     * an encoding failure stops the method before anything is written.
     */
    public void setRef(String category,Map<String,RefType> retTypeMap){
        JedisPool pool = null;
        Jedis jedis = null;
        try {
            pool = RedisFactory.getPool();
            jedis = pool.getResource();
            Map<String,String> refMap = new HashMap<>();
            for(Map.Entry<String,RefType> entry :retTypeMap.entrySet()){
                refMap.put(entry.getKey(),JsonSerializer.toJson(entry.getValue()));
            }
            String value = jedis.hmset(RefKeyGenerator.generateTenantIdKey(category), refMap);
            if(logger.isDebugEnabled()){
                logger.debug("cache {} result is {}",refMap,value);
            }
        } catch (Exception e) {
            if (pool != null) {
                pool.returnBrokenResource(jedis);
            }
            logger.error("Fail to cache refType ["+ retTypeMap+"]", e);
        } finally {
            RedisFactory.returnResource(pool, jedis);
        }
    }

    /**
     * HDEL ignores fields that are not present and returns the number of fields it actually
     * removed, which is only logged.
     */
    public void removeRef(String category,String... key ) {
        JedisPool pool = null;
        Jedis jedis = null;
        try {
            pool = RedisFactory.getPool();
            jedis = pool.getResource();
            Long result = jedis.hdel(RefKeyGenerator.generateTenantIdKey(category), key);
            if(logger.isDebugEnabled()){
                logger.debug("Delete cache cache by category {} key {} result is {}",category,key,result);
            }
        } catch (Exception e) {
            if (pool != null) {
                pool.returnBrokenResource(jedis);
            }
            logger.error("Fail to delete by category {"+category+"} key {"+ Arrays.toString(key)+"}",e);
        } finally {
            RedisFactory.returnResource(pool, jedis);
        }
    }


}

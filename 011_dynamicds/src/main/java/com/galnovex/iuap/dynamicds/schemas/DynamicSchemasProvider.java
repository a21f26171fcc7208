/*
 * Resolves a schema code for a tenant, an account and the current invocation's business id. It
 * scans a mapping loaded from configuration and caches each code it finds under a joined key.
 * refreshByConfig parses new mapping content, replaces the mapping and discards the cache, and
 * SchemasMappingWatcher feeds it node content. Lookups take no lock, while refreshes are
 * serialized on the instance monitor.
 */
package com.galnovex.iuap.dynamicds.schemas;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.dynamicds.parser.SchemasConfigParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按配置的映射关系（租户、应用、业务）查找schemactr的处理类
 */
public class DynamicSchemasProvider implements ISchemasProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(DynamicSchemasProvider.class);
    /**
     * Stands in for a missing or blank business id, so both the cache key and the match use the
     * same value.
     */
    private static final String DEFAULT_BUSIID = "defaultbusi";


    /**
     * Keys are the schema codes that lookups return, and values hold the tenant, app and business
     * they match. Both maps are replaced rather than cleared on refresh, which is why the fields
     * are volatile.
     */
    private volatile Map<String, SchemaNode> schemasMap = new ConcurrentHashMap<>();
    private volatile Map<String, String> cacheMap = new ConcurrentHashMap<>();

    /**
     * Returns the map object current at call time, and a later refresh leaves the caller holding
     * the discarded one.
     */
    public Map<String, String> getCacheMap() {
        return cacheMap;
    }

    public Map<String, SchemaNode> getSchemasMap() {
        return schemasMap;
    }

    @Override
    public String findSchemasCode(String tenantId, String accNum) {
        String busiId = InvocationInfoProxy.getParameter("businessid");
        if (StringUtils.isBlank(busiId)) {
            busiId = DEFAULT_BUSIID;
        }
        // StringUtils.join renders a null element as empty text, so tenant t1 with no account and
        // no business id gives the key t1__defaultbusi.
        String key = StringUtils.join(new String[]{tenantId, accNum, busiId}, "_");
        // The field is read once, so a put made after a concurrent refresh lands in the discarded
        // map and not in the fresh one.
        Map<String, String> cache = cacheMap;
        String schemasCode = cache.get(key);
        // Misses are not cached, so a combination with no matching entry is scanned again on every
        // call.
        if (StringUtils.isBlank(schemasCode)) {
            schemasCode = getSchemaCodeByConditions(tenantId, accNum, busiId);
            LOGGER.debug("find schemacode from locallist,condition is {}.", schemasCode);
            if (null != schemasCode) {
                cache.put(key, schemasCode);
                LOGGER.debug("cache schemacode success, key is {}, code is {}.", key, schemasCode);
            }
        }
        return schemasCode;
    }

    @Override
    public synchronized void refreshByConfig(String content) {
        LOGGER.debug(content);
        try {
            // If parsing throws, the catch leaves both the old mapping and the old cache in place.
            HashMap<String, SchemaNode> newMap = SchemasConfigParser.getRefreshSchemaNodes(content);
            // Complete maps are swapped in, so a concurrent lookup sees either the old or the new set.
            schemasMap = new ConcurrentHashMap<>(newMap);
            //清空缓存
            cacheMap = new ConcurrentHashMap<>();
            LOGGER.debug("refresh schemas conf completed! size is {}.", schemasMap.size());
        } catch (Exception e) {
            LOGGER.error("refresh schemas conf error!", e);
        }
    }

    @Override
    public String getInitConfig() {
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        builder.append("<schema-mapping>");
        builder.append("</schema-mapping>");

        return builder.toString();
    }

    /**
     * Returns the first matching entry. Map order is unspecified, so if two entries share a
     * tenant/app/business, either may win. A null tid or appId matches an entry without that
     * attribute.
     */
    private String getSchemaCodeByConditions(String tid, String appId, String busiId) {
        String result = null;
        for (Map.Entry<String, SchemaNode> entity : schemasMap.entrySet()) {
            SchemaNode node = entity.getValue();
            // busiId can't be null here because findSchemasCode defaults it, so equals can be
            // called on it directly.
            if (StringUtils.equals(tid, node.getTenant()) && StringUtils.equals(appId, node.getApp())
                    && busiId.equals(node.getBusiness())) {
                result = entity.getKey();
                break;
            }
        }
        return result;
    }

}

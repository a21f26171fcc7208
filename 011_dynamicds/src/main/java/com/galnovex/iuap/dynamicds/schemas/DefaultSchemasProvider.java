package com.galnovex.iuap.dynamicds.schemas;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认的schemactr解析处理类，所有tenant和appid查找schemactr均匹配
 */
public class DefaultSchemasProvider implements ISchemasProvider {
    /**
     * Lookups resolve to the tenant id (with the account, when given), so no mapping document is needed.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultSchemasProvider.class);


    @Override
    public String findSchemasCode(String tenantId, String accNum) {
        // The code DynamicDataSourceService registers: tenant and account joined by "_", or the
        // tenant alone when no account is given. The invocation's business id is ignored.
        return StringUtils.isBlank(accNum) ? tenantId : tenantId + "_" + accNum;
    }

    @Override
    public void refreshByConfig(String content) {
        LOGGER.debug(content);
    }

    /**
     * Empty mapping document, written when the watched node is first created.
     */
    @Override
    public String getInitConfig() {
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        builder.append("<schema-mapping>");
        builder.append("</schema-mapping>");

        return builder.toString();
    }
}

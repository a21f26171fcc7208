package com.galnovex.iuap.dynamicds.schemas;

public interface ISchemasProvider {
    /**
     * 根据租户信息查找schema code
     *
     * @param tenantId 租户id
     * @param accNum   账套号
     * @return 多租户关系schema
     */
    String findSchemasCode(String tenantId, String accNum);

    void refreshByConfig(String content);

    /**
     * Mapping document written when the watched node does not exist yet.
     */
    String getInitConfig();
}

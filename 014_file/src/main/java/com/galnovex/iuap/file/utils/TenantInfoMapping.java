package com.galnovex.iuap.file.utils;

/**
 *  租户的bucket数据分区映射关系
 */
public interface TenantInfoMapping {

    /**
     *  根据租户和请求的权限获取bucket
     * @param tenantId      租户id
     * @param accessKey     请求的权限
     * @return              该租户对应bucket
     */
    String getTenantBucket(String tenantId, BucketPermission accessKey);

    /**
     *  根据租户id获取bucket
     * @param tenantId
     * @return      该租户对应bucket
     */
    String getTenantBucket(String tenantId);

    /**
     *  根据租户id获取桶内对应路径
     * @param tenantId
     * @return      该租户对应路径
     */
    String getTenantFloder(String tenantId);

    /**
     *  根据当前请求接口对应的桶名确认请求的权限
     * @param bucket        欲操作的桶名
     * @param tenantId      当前操作的租户id
     * @return              该桶对应的权限
     */
    BucketPermission getPermissionByBucket(String bucket, String tenantId);
}

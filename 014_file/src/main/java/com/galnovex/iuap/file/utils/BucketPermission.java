package com.galnovex.iuap.file.utils;

/**
 *  bucket权限控制
 */
public enum BucketPermission {
    /**
     * Listed from least to most access; reordering changes each constant's ordinal.
     */
    PRIVATE,     // 未经授权任何操作无权限
    READ,        // 可读取资源
    FULL         // 可增删改查
}

/*
 * Holds the property keys and fixed values the lock code reads: the lock strategy key with its two
 * values, the connection URL keys and connection types, the acquire timeout and a root path.
 */
package com.galnovex.iuap.lock.constant;

/**
 * 定义常量
 * 
 *
 */
public class LockConstant {

    /** 锁的类型：等待方式 */
    public static final String LOCK_TYPE_WAIT = "wait";

    /** 锁的类型：立即 */
    public static final String LOCK_TYPE_IMMEDIATE = "immediate";

    /** key：锁的类型 如 wait, immediate */
    public static final String KEY_CON_TYPE = "zklock.connection.type";

    /** key：单机连接配置 */
    public static final String KEY_URL_SINGLE = "zklock.url.single";

    /** key：集群连接配置 */
    public static final String KEY_URL_CLUSTER = "zklock.url.cluster";
    
    public static final String KEY_URL_SIMPLE = "zklock.url";

    /** 连接配置类型：单机 */
    public static final String CONNECT_TYPE_SINGLE = "single";

    /** 连接配置类型：集群 */
    public static final String CONNECT_TYPE_CLUSTER = "cluster";

    /** 加锁超时时间（单位秒） */
    public static final long ACQUIRE_TIME = 30L;
    
    public static final String IUAP_ZKLOCK_ROOT = "/IUAP_ZKLOCK_ROOT";

}

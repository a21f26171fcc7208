/*
 * Holds a configuration key and its matching "true" value as shared string constants.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework;

/**
 * 常量类
 */
public class JdbcConstants {

    public static final String USE_CACHE_KEY = "iuap.jdbc.ref.usecache";

    public static final String USE_CACHE = "true";
}

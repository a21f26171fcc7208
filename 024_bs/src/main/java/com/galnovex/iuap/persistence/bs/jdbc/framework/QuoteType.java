package com.galnovex.iuap.persistence.bs.jdbc.framework;

/**
 * 参照类型
 */
public enum QuoteType {
    /**参照*/
    REFERENCE,
    /**枚举*/
    ENUM
}

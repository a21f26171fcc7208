package com.galnovex.iuap.persistence.bs.jdbc.framework;

/**
 * 参照转义字段
 *
 * <p>
 * 参照名转换 ;
 * 参照名代码转换 ;
 * 参照名 ID 转换;
 * 参照名 PID转换
 * </p>
 */
public enum QuoteTransField {
    NAME, CODE, ID, PID;

    /**
     * Gives the lower-case constant name, so PID becomes "pid".
     */
    @Override
    public String toString() {
        return name().toLowerCase();
    }
}

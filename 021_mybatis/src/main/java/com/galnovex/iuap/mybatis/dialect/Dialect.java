/*
 * Contract for database-specific paging and count SQL, with clean() releasing state kept between
 * calls.
 */
package com.galnovex.iuap.mybatis.dialect;

import org.springframework.data.domain.PageRequest;

public interface Dialect {
    boolean supportsLimit();
    String getLimitString(String sql, PageRequest pageRequest);
    String getCountString(String sql);
    void clean();
}

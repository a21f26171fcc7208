/*
 * Spring Data JPA repository for DefaultPwd entities keyed by String ids, with a lookup of a
 * tenant's default password record.
 */
package com.galnovex.iuap.repository;

import com.galnovex.iuap.entity.DefaultPwd;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 默认密码持久类
 */
public interface DefaultPasswordDao extends PagingAndSortingRepository<DefaultPwd, String>, JpaSpecificationExecutor<DefaultPwd> {
    /**
     * Returns null when no row has the tenantId, and throws rather than picking one when several
     * rows share it.
     */
    @Query("select d from DefaultPwd d where d.tenantId=?1")
    public DefaultPwd getUserDefaultPassword(String tenantId);
}

/*
 * Spring Data JPA repository for PwdComplexity entities, with a query that maps a complexity name
 * to its id.
 */
package com.galnovex.iuap.repository;

import com.galnovex.iuap.entity.PwdComplexity;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 密码复杂度持久类
 *
 */
public interface PwdComplexityDao extends PagingAndSortingRepository<PwdComplexity, String>, JpaSpecificationExecutor<PwdComplexity> {
    /**
     * Takes a complexityName and returns the matching pwdcomplexityId, not a name; it gives null
     * when no row matches and an error when several do.
     */
    @Query("select p.pwdcomplexityId from PwdComplexity p where p.complexityName=?1")
    public String getPwdComplexityNameById(String complexityName);
}

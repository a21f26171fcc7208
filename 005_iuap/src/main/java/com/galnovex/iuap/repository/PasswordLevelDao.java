/*
 * Spring Data JPA repository for PasswordLevel entities keyed by String ids.
 */
package com.galnovex.iuap.repository;

import com.galnovex.iuap.entity.PasswordLevel;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 密码强度对应持久类
 *
 */
public interface PasswordLevelDao extends PagingAndSortingRepository<PasswordLevel, String>, JpaSpecificationExecutor<PasswordLevel> {

    /**
     * Derived query that returns one PasswordLevel with the given code, or null when none matches.
     */
    PasswordLevel findFirstByCode(String code);

}

package com.galnovex.iuap.repository;

import com.galnovex.iuap.entity.UsedPassword;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * 用户已用过的密码持久类
 *
 */
public interface UsedPasswordDao extends PagingAndSortingRepository<UsedPassword, String>, JpaSpecificationExecutor<UsedPassword> {
    /**
     * 通过用户id获取用户密码
     *
     * @param userId
     * @return
     */
    @Query("select u from UsedPassword u where u.userId = ?1")
    public List<UsedPassword> findUsedPasswordByUserid(String userId);

    /**
     * 通过用户id组删除用户已用密码记录
     *
     * @param userIds
     */
    @Modifying
    @Query(value = "delete from UsedPassword u where u.userId in (:userIds)")
    public void delUsedPasswordByUserIds(@Param("userIds") String[] userIds);
}

/*
 * Spring Data JPA repository for UserExstatus records, each tied to a user id and an integer
 * exstatuscode, with JPQL queries that read or delete them by user, by code or for a batch of
 * users.
 */
package com.galnovex.iuap.repository;

import com.galnovex.iuap.entity.UserExstatus;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface UserExstatusDao extends PagingAndSortingRepository<UserExstatus, String>, JpaSpecificationExecutor<UserExstatus> {
	
	@Modifying
	@Query("delete from UserExstatus u where u.userId =?1 and u.exstatuscode =?2")
	public void deleteUserExstatus(String userId,int exstatuscode);
        
        /**
         * Expects at most one row per user and code; it returns null when none exists.
         */
        @Query("select u from UserExstatus u where u.userId =?1 and u.exstatuscode =?2")
	public UserExstatus getUserExstatus(String userId,int exstatuscode);

	/**
	 * Overloads the two-argument lookup by parameter count and returns every code recorded for the
	 * user.
	 */
	@Query("select u from UserExstatus u where u.userId =?1")
	public List<UserExstatus> getUserExstatus(String userId);

        /**
         * Returns records whose code equals either argument; passing the same value twice works
         * like a single-code lookup.
         */
        @Query("select u from UserExstatus u where u.userId =?1 and u.exstatuscode in (?2,?3)")
	public List<UserExstatus> getUserLockExstatus(String userId,int exstatuscode1,int exstatuscode2);
	
	/**
	 * 通过用户id组删除用户异常状态
	 *
	 * @param userIds
	 */
	@Modifying
	@Query(value = "delete from UserExstatus u where u.userId in (:userIds)")
	public void deleteUserExstatus(@Param("userIds") String[] userIds);
}

/*
 * Declares operations on UserExstatus records tied to user ids. Records can be added directly or
 * through single-id variants for initial, reset, self-lock and admin-lock cases. They can be
 * deleted by user and integer status or for a batch of ids. Per-case boolean checks and record
 * getters sit alongside lock queries that take a lock type, a count or a date.
 */
package com.galnovex.iuap.service.itf;

import com.galnovex.iuap.entity.UserExstatus;

import java.util.Date;
import java.util.List;

public interface IUserExstatusService {

	void addUserExstatus(UserExstatus exStatus);

	void addInitUserExstaus(String id);
	
	void addResetPwdUserExstaus(String id);
	
	void addlockUserExstatus(String id);
	
	void adminLock(String id);

	void delUserExByStatus(String userId, int status);

	void delUserExByStatus(String[] userIds);
	
	public boolean isUserInitStatus(String id);

	public boolean isUserResetStatus(String id);

	public boolean isUserLockBySelfStatus(String id);

	public boolean isUserLockByAdminStatus(String id);

	UserExstatus getUserInitStatus(String userid);

	UserExstatus getUserResetStatus(String userid);

	UserExstatus getUserLockBySelfStatus(String userid);

	UserExstatus getUserLockByAdminStatus(String userid);

	List<UserExstatus> getUserLockStatus(String iuserId,int iLockType, int iLockTimes);

	/**
	 * Two overloads share this name: this one returns a String for a user id and integer, the
	 * other returns a boolean and also takes a Date.
	 */
	String getUserIsLockStatus(String userid, int i);

	List<UserExstatus> getUserExstatus(String entity_id);

	boolean getUserIsLockStatus(Date date, int i, String userid);
}

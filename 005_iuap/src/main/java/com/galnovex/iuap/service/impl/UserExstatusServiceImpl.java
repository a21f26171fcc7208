/*
 * Stores per-user status rows, each marked with a code from IUserExPubConstants: initial password,
 * password reset, self lock after wrong passwords, and admin lock. addInitUserExstaus,
 * addResetPwdUserExstaus and addlockUserExstatus first delete any row of the same code, plus some
 * rows of other codes, and then insert a fresh row dated now through addUserExstatus. Every delete
 * or insert flushes that user's entry in the user-status cache. The lock checks turn a lock time
 * into elapsed hours and, once a configured limit is reached, delete the self-lock row; a limit of
 * -1 means the lock never expires.
 */
package com.galnovex.iuap.service.impl;

import com.galnovex.iuap.cache.UserExstatusCacheDetail;
import com.galnovex.iuap.entity.UserExstatus;
import com.galnovex.iuap.repository.UserExstatusDao;
import com.galnovex.iuap.service.itf.IUserExstatusService;
import com.galnovex.iuap.utils.IUserExPubConstants;
import com.galnovex.uap.cache.DefaultCacheManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserExstatusServiceImpl implements IUserExstatusService {

	@Autowired
	private UserExstatusDao userExstatusDao;

	@Autowired
	private DefaultCacheManager pwdCacheManager;
	
	@Override
	public void addUserExstatus(UserExstatus userExstatus) {
		// A null or empty id gets a random UUID, so callers building a new row, as every add
		// method here does, need not set one.
		if (userExstatus.getUserexId() == null || "".equalsIgnoreCase(userExstatus.getUserexId())) {
			userExstatus.setUserexId(UUID.randomUUID().toString());
		}
		userExstatusDao.save(userExstatus);
		// 更新缓存
		getUserExstatusCacheManager().flush(userExstatus.getUserId());
	}

	@Override
	public void addInitUserExstaus(String userId) {
		// 如果原来已经有初始状态了，删除之
		UserExstatus exstatusObj = this.getUserInitStatus(userId);
		// The cache is flushed after this delete and again when addUserExstatus saves the new row.
		if (exstatusObj != null) {
			userExstatusDao.delete(exstatusObj);
			// 更新缓存
			getUserExstatusCacheManager().flush(userId);
		}

		// 添加初始化状态标志
		UserExstatus exstatus = new UserExstatus();
		exstatus.setExstatuscode(IUserExPubConstants.USERINIT_PWD_STATUS);
		exstatus.setUserId(userId);
		exstatus.setExtime(new Date());
		this.addUserExstatus(exstatus);
	}

	/**
	 * A reset ends the initial state and the self lock after wrong passwords. Codes 4 and 2 and an
	 * earlier code 3 are removed before the new code 3 is added, while an admin lock stays.
	 */
	@Override
	public void addResetPwdUserExstaus(String userId) {
		// 重置密码后解除因密码错误的锁定
		UserExstatus lockExstatusObj = this.getUserLockBySelfStatus(userId);
		if (lockExstatusObj != null) {
			userExstatusDao.delete(lockExstatusObj);
			// 更新缓存
			getUserExstatusCacheManager().flush(userId);
		}

		// 如果已经有初始化状态需要清除掉
		UserExstatus initExstatusObj = this.getUserInitStatus(userId);
		if (initExstatusObj != null) {
			userExstatusDao.delete(initExstatusObj);
			// 更新缓存
			getUserExstatusCacheManager().flush(userId);
		}

		// 如果原来已经有重置状态了，删除之
		UserExstatus exstatusObj = this.getUserResetStatus(userId);
		if (exstatusObj != null) {
			userExstatusDao.delete(exstatusObj);
			// 更新缓存
			getUserExstatusCacheManager().flush(userId);
		}

		// 添加密码重置状态标志
		UserExstatus exstatus = new UserExstatus();
		exstatus.setExstatuscode(IUserExPubConstants.ISRESET_PWD);
		exstatus.setUserId(userId);
		exstatus.setExtime(new Date());
		this.addUserExstatus(exstatus);
	}

	/**
	 * Clears the initial and reset rows but not an earlier admin-lock row, so each call adds
	 * another one. A self-lock row, if present, is left in place.
	 */
	@Override
	public void adminLock(String userId) {
		// 如果已经有初始化状态需要清除掉
		UserExstatus initExstatusObj = this.getUserInitStatus(userId);
		if (initExstatusObj != null) {
			userExstatusDao.delete(initExstatusObj);
			// 更新缓存
			getUserExstatusCacheManager().flush(userId);
		}

		// 如果原来已经有重置状态了，删除之
		UserExstatus exstatusObj = this.getUserResetStatus(userId);
		if (exstatusObj != null) {
			userExstatusDao.delete(exstatusObj);
			// 更新缓存
			getUserExstatusCacheManager().flush(userId);
		}

		// 添加管理员锁定状态标志
		UserExstatus exstatus = new UserExstatus();
		exstatus.setExstatuscode(IUserExPubConstants.ISLOCKED_BY_ADMIN);
		exstatus.setUserId(userId);
		exstatus.setExtime(new Date());
		this.addUserExstatus(exstatus);
	}

	/**
	 * Replacing the self-lock row gives it a new extime, which restarts the lock period that
	 * getUserIsLockStatus measures.
	 */
	@Override
	@Transactional
	public void addlockUserExstatus(String userId) {
		// 如果原来已经有登录失败锁定状态了，删除之
		UserExstatus exstatusObj = this.getUserLockBySelfStatus(userId);
		if (exstatusObj != null) {
			userExstatusDao.delete(exstatusObj);
			// 更新缓存
			getUserExstatusCacheManager().flush(userId);
		}

		// 添加用户锁定状态标志
		UserExstatus exstatus = new UserExstatus();
		exstatus.setExstatuscode(IUserExPubConstants.ISLOCKED_BY_SELF);
		exstatus.setUserId(userId);
		exstatus.setExtime(new Date());
		this.addUserExstatus(exstatus);
	}

	@Override
	@Transactional
	public void delUserExByStatus(String userId, int status) {
		// Both getUserIsLockStatus overloads call this with ISLOCKED_BY_SELF when a lock expires,
		// and the cache is flushed for this user afterwards.
		userExstatusDao.deleteUserExstatus(userId, status);
		// 更新缓存
		getUserExstatusCacheManager().flush(userId);
	}

	@Override
	@Transactional
	public void delUserExByStatus(String[] userIds) {
		// Passes the whole id array to both the delete and the cache flush. Unlike the other
		// overload, no status code is given.
		userExstatusDao.deleteUserExstatus(userIds);
		// 更新缓存
		getUserExstatusCacheManager().flush(userIds);
	}

	@Override
	public boolean isUserInitStatus(String userId) {
		// Returns true when the DAO finds a row with this code. The other three is-methods follow
		// the same pattern, each with its own code.
		int exstatus = IUserExPubConstants.USERINIT_PWD_STATUS;// 初始化
		UserExstatus userExstatus = userExstatusDao.getUserExstatus(userId, exstatus);
		if (userExstatus != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isUserResetStatus(String userId) {
		int exstatus = IUserExPubConstants.ISRESET_PWD;// 密码重置
		UserExstatus userExstatus = userExstatusDao.getUserExstatus(userId, exstatus);
		if (userExstatus != null) {
			return true;
		}
		return false;
	}

	/**
	 * 是否因为密码错误锁定了 2-用户自行锁定
	 */
	@Override
	public boolean isUserLockBySelfStatus(String userId) {
		int exstatus = IUserExPubConstants.ISLOCKED_BY_SELF;// 因密码错误锁定
		UserExstatus userExstatus = userExstatusDao.getUserExstatus(userId, exstatus);
		if (userExstatus != null) {
			return true;
		}
		return false;
	}

	/**
	 * 是否因为管理员锁定了 1-管理员锁定
	 */
	@Override
	public boolean isUserLockByAdminStatus(String userId) {
		int exstatus = IUserExPubConstants.ISLOCKED_BY_ADMIN;// 因管理员锁定
		UserExstatus userExstatus = userExstatusDao.getUserExstatus(userId, exstatus);
		if (userExstatus != null) {
			return true;
		}
		return false;
	}

	@Override
	public UserExstatus getUserInitStatus(String userId) {
		// Returns null when the user has no such row, and the add methods use that result to
		// decide whether to delete first.
		int exstatus = IUserExPubConstants.USERINIT_PWD_STATUS;// 初始化
		UserExstatus userExstatus = userExstatusDao.getUserExstatus(userId, exstatus);
		return userExstatus;
	}

	@Override
	public UserExstatus getUserResetStatus(String userId) {
		int exstatus = IUserExPubConstants.ISRESET_PWD;// 密码重置
		UserExstatus userExstatus = userExstatusDao.getUserExstatus(userId, exstatus);
		return userExstatus;
	}

	/**
	 * 根据用户id获取用户状态为自行锁定的信息
	 * 
	 * @param userId
	 *            用户编码
	 */
	@Override
	public UserExstatus getUserLockBySelfStatus(String userId) {
		int exstatus = IUserExPubConstants.ISLOCKED_BY_SELF;// 因密码错误锁定
		UserExstatus userExstatus = userExstatusDao.getUserExstatus(userId, exstatus);
		return userExstatus;
	}

	/**
	 * 根据用户id获取用户管理员锁定的信息
	 * 
	 * @param userId
	 *            用户编码
	 */
	@Override
	public UserExstatus getUserLockByAdminStatus(String userId) {
		int exstatus = IUserExPubConstants.ISLOCKED_BY_ADMIN;// 因管理员锁定
		UserExstatus userExstatus = userExstatusDao.getUserExstatus(userId, exstatus);
		return userExstatus;
	}

	@Override
	public List<UserExstatus> getUserLockStatus(String userId, int lockBySelfStatus, int lockByAdminStatus) {
		List<UserExstatus> userExstatusList = new ArrayList<UserExstatus>();
		// The empty list built above is replaced by the DAO result, so what comes back is exactly
		// what the DAO returns.
		userExstatusList = userExstatusDao.getUserLockExstatus(userId, lockBySelfStatus, lockByAdminStatus);
		return userExstatusList;
	}

	@Override
	@Transactional
	public String getUserIsLockStatus(String userId, int limitLockTime) {

		String returnValue = "";
		// 获取用户上次用户被锁定的信息
		List<UserExstatus> userExVOList = this.getUserLockStatus(userId, IUserExPubConstants.ISLOCKED_BY_ADMIN, IUserExPubConstants.ISLOCKED_BY_SELF);
		if (userExVOList != null && userExVOList.size() != 0) {
			// Only the first returned row is examined. An admin-lock row ends the check at once,
			// and any other row is treated as a self lock whose extime starts the lock period.
			UserExstatus exstatus = userExVOList.get(0);
			// 如果用户被管理员锁定，则用户只能联系管理员处理
			if (exstatus.getExstatuscode() == IUserExPubConstants.ISLOCKED_BY_ADMIN) {
				return "ISLOCKED_BY_ADMIN";
			}
			// 获取用户自行锁定锁定的时间
			DateTime lastLockTime = new DateTime(userExVOList.get(0).getExtime());
			// 获取当前时间
			DateTime currentTime = new DateTime(System.currentTimeMillis());
			// 计算用户锁定耗时（小时）
			long pastTime = (currentTime.getMillis() - lastLockTime.getMillis()) / 1000 / 60 / 60;
			// 如果配置为永久锁定，则返回自行锁定状态
			if (limitLockTime == -1) {
				// -1 is tested before the elapsed time, so a permanent lock stays however long ago
				// it began.
				returnValue = "ISLOCKED_BY_SELF";
			}
			// 用户锁定时间超过配置限制,则对用户自动解锁
			else if (pastTime >= limitLockTime) {
				// Elapsed time is counted in whole hours, truncated: a lock 150 minutes old gives
				// 2, so a limit of 2 unlocks here and a limit of 3 does not. A limit of 0 unlocks
				// at once unless the lock time lies in the future.
				this.delUserExByStatus(userId, IUserExPubConstants.ISLOCKED_BY_SELF);
				returnValue = "AUTO_UNLOCK";
			}
			// 用户锁定时间未超过配置限制,则返回自行锁定状态
			else {
				returnValue = "ISLOCKED_BY_SELF";
			}
		}
		// 如果用户没有被锁定,则直接返回未锁定状态
		else {
			// A user with no lock rows gets the same "AUTO_UNLOCK" value as a user just unlocked,
			// so callers cannot tell the two apart.
			returnValue = "AUTO_UNLOCK";
		}
		return returnValue;
	}

	/**
	 * 验证用户自行锁定时间是否超过策略中规定锁定时间,超过则解锁并返回true,未超过返回false
	 * 
	 * @param date
	 *            锁定开始时间
	 * @param limitLockTime
	 *            策略中规定锁定时间
	 * @param userId
	 *            用户id
	 * @return boolean 规定锁定要求是否超时,true-超时,false-未超时
	 */
	@Override
	@Transactional
	public boolean getUserIsLockStatus(Date date, int limitLockTime, String userId) {

		// Works from the supplied date rather than a stored row, with the same whole-hour
		// truncation and -1 rule. When the limit is reached, it deletes the self-lock row whether
		// or not one exists.
		boolean returnValue = false;
		// 获取用户自行锁定锁定的时间
		DateTime lastLockTime = new DateTime(date);
		// 获取当前时间
		DateTime currentTime = new DateTime(System.currentTimeMillis());
		// 计算用户锁定耗时（小时）
		long pastTime = (currentTime.getMillis() - lastLockTime.getMillis()) / 1000 / 60 / 60;
		// 如果配置为永久锁定，则视为未超时
		if (limitLockTime == -1) {
			returnValue = false;
		}
		// 用户锁定时间超过配置限制,则对用户自动解锁
		else if (pastTime >= limitLockTime) {
			this.delUserExByStatus(userId, IUserExPubConstants.ISLOCKED_BY_SELF);
			returnValue = true;
		}
		// 用户锁定时间未超过配置限制
		else {
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * 通过用户id获取锁定状态
	 */
	@Override
	public List<UserExstatus> getUserExstatus(String userId) {
		return userExstatusDao.getUserExstatus(userId);
	}
	
	private UserExstatusCacheDetail getUserExstatusCacheManager(){
		return (UserExstatusCacheDetail) pwdCacheManager.getCacheDetail(UserExstatusCacheDetail.class);
	}

}

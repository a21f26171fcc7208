package com.galnovex.iuap.utils;

/**
 * 该接口用来存放一些常量
 */
public interface IUserExPubConstants {
	/** 是否锁定用户,被管理员锁定*/
	public static final int ISLOCKED_BY_ADMIN=1;

	/**
	 * 是否锁定用户,被用户自己锁定
	 */
	public static final int ISLOCKED_BY_SELF=2;
	
	/**重置密码标志 */
	public static final int ISRESET_PWD=3;
	
	/**用户管理员重置密码后，给用户下发的初始密码状态 */
	public static final int USERINIT_PWD_STATUS=4;
	
	/**登录密码被锁后的不定时解锁的标志 */
	public static final int UNLOCKTIME=-1;

	/**锁定信息 */
	public static final String LOCKED ="islocked";
	
	/** 重置信息*/
	public static final String RESET="reset";
	
	/**默认密码等级*/
	public static final String DEFAULTPWDLEVEL="PPL001";
	
	/**默认密码*/
	public static final String DEFAULTPWD="systemInit";
	
}

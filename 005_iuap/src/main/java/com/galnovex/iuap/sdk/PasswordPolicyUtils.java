package com.galnovex.iuap.sdk;

import com.galnovex.iuap.entity.DefaultPwd;
import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.entity.UsedPassword;
import com.galnovex.iuap.entity.UserExstatus;
import com.galnovex.iuap.service.itf.IDefaultPasswordService;
import com.galnovex.iuap.service.itf.IPasswordlevelService;
import com.galnovex.iuap.service.itf.IPwdComplexityService;
import com.galnovex.iuap.service.itf.IUsedPasswordwordService;
import com.galnovex.iuap.service.itf.IUserExstatusService;
import com.galnovex.iuap.service.itf.IUserPasswordCheckerService;
import com.galnovex.iuap.utils.IUserExPubConstants;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 密码策略管理工具SDK
 * 各个系统可通过本类调用密码策略管理逻辑
 */
@Service
public class PasswordPolicyUtils {
    @Autowired
    private IUserPasswordCheckerService userPasswordCheckerService;
    
    @Autowired
    private IUsedPasswordwordService usedPasswordwordService;
    
    @Autowired
    private IUserExstatusService userExstatusService;
    
    @Autowired
    private IDefaultPasswordService defaultPasswordService;
    
    @Autowired
    private IPasswordlevelService pwdLevelService;
    
    @Autowired
    private IPwdComplexityService pwdComplexityService;
    
    /**
     * Serves two roles: the tenant key of the system-wide default password row, and the
     * defaultpwdId that marks a row as initial data rather than a tenant choice.
     */
    public static final String SYSTEMDEFAULT = "systemInit";
    //默认的密码级别ID
    public static final String DEFAULT_PASSWORD_LEVEL_ID = "PPL001";
    
    
    /**
     * 校验输入的新密码是否与用户名，原密码，及新密码输入是否一致
     * @param tenantId 租户id
     * @param userId 用户id
     * @param userCode 用户编码，比如username
     * @param sPassword 输入的原密码字段，需要MD5
     * @param password 输入的密码，需要MD5
     * @param pwdpolicy 密码等级id，从租户与密码等级关联表中，根据租户id获取。
     * @param usertype 用户类型，0普通用户，1系统用户
     * @return
     */
    public String checkNewpassword(String tenantId,String  userId,String userCode, String sPassword,String password,String  pwdpolicy,int usertype) {
        return userPasswordCheckerService.checkNewpassword(tenantId,userId,userCode,sPassword,password,pwdpolicy,usertype);
    }

    /**
     * 用户新增完成后，记录用户的初始化状态和在用密码
     * @param tenantId 当前租户id
     * @param userId
     * @param password
     */
    public void afterInsertUser(String tenantId,String userId,String password){

        // A new user gets the initial-password status along with a first history entry.
        // afterRegisterUser records only the history entry.
        userExstatusService.addInitUserExstaus(userId);
        UsedPassword usedPwd = new UsedPassword();
        usedPwd.setUserId(userId);
        usedPwd.setUsedpassword(password);
        GregorianCalendar calendar = new GregorianCalendar();
        Date date =calendar.getTime();
        usedPwd.setUsedpwdtime(date);
        usedPwd.setTenantId(tenantId);
        usedPasswordwordService.addUsedPassWord(usedPwd);
    }

    /**
     * 用户自行注册完成后，新增在用密码
     * @param tenantId 当前租户id
     * @param userId
     * @param password
     */
    public void afterRegisterUser(String tenantId,String userId,String password){
        // Unlike afterInsertUser, no initial-password status is added, so a self-registered user
        // is not put in the init state.
        UsedPassword usedPwd = new UsedPassword();
        usedPwd.setUserId(userId);
        usedPwd.setUsedpassword(password);
        GregorianCalendar calendar = new GregorianCalendar();
        Date date =calendar.getTime();
        usedPwd.setUsedpwdtime(date);
        usedPwd.setTenantId(tenantId);
        usedPasswordwordService.addUsedPassWord(usedPwd);
    }
    /**
     * 获取新增用户时的默认密码，可以是租户的管理员设定的某个密码策略对应的密码，如果未设置，则是系统默认的密码。
     * @param tenantId
     * @return
     */
    public String getUserDefaultPassword(String tenantId){
        // The tenant's own row is tried first, then the row stored under SYSTEMDEFAULT. Null is
        // returned only when neither exists.
        DefaultPwd defaultPwd = defaultPasswordService.getUserDefaultPassword(tenantId);
        if(defaultPwd == null){
            defaultPwd = defaultPasswordService.getUserDefaultPassword(SYSTEMDEFAULT);
        }
        if(defaultPwd == null){
            return null;
        }
        return defaultPwd.getDefaultpwd();
    }

    /**
     * This is the level used whenever a tenant has no level of its own.
     */
    public String getDefaultPasswordLevelId(){
        return DEFAULT_PASSWORD_LEVEL_ID;
    }
    
    /**
     * 密码修改完成后，调用本接口
     * @param userId 用户id
     * @param password 密码，需MD5
     * @param tenantId 租户id
     * @param passwordPolicy 租户策略密码等级id
     * @throws Exception 
     */
    public void afterModifyPassword(String userId, String password,String tenantId,String passwordPolicy) throws Exception{
    	// This overload keeps the init and reset statuses; use the five-argument form with true to
    	// clear them.
    	afterModifyPassword(userId, password, tenantId, passwordPolicy,false);
    }
    
    
    /**
     * 密码修改完成后，调用本接口
     * @param userId 用户id
     * @param password 密码，需MD5
     * @param tenantId 租户id
     * @param passwordPolicy 租户策略密码等级id
     * @param isDelExstatus 是否删除用户的初始化密码、重置密码扩展状态，true-删除；false则不删除。
     * @throws Exception 
     */
    public void afterModifyPassword(String userId, String password,String tenantId,String passwordPolicy,boolean isDelExstatus) throws Exception{

    	UsedPassword usedPwd = new UsedPassword();
        usedPwd.setUserId(userId);
        usedPwd.setUsedpassword(password);
        GregorianCalendar calendar = new GregorianCalendar();
        Date date =calendar.getTime();
        usedPwd.setUsedpwdtime(date);
        usedPwd.setTenantId(tenantId);
        // The policy id is passed along with the new entry so the service can apply that level's
        // rules to the history.
        usedPasswordwordService.updateUsedPassWord(usedPwd,passwordPolicy);
        // 删除用户的重置密码、初始化密码扩展状态
        if(isDelExstatus){
        	// Both the initial-password and the reset-password status are cleared, so the user is
        	// no longer forced to change the password.
        	userExstatusService.delUserExByStatus(userId, IUserExPubConstants.USERINIT_PWD_STATUS);
        	userExstatusService.delUserExByStatus(userId, IUserExPubConstants.ISRESET_PWD);
        }
    }
    
    
    /**
     * 功能说明：提供登录接口调用，判断当前用户是否需要锁定 需要true，不需要则为false
     *
     * @param userId
     * @return
     */
    public String getUserIsLockStatus(String userId,String pwdLevelId){
        PasswordLevel pwdLevel = pwdLevelService.getPwdLevelById(pwdLevelId);
        // The level's unlock time is handed to the service as the lock time limit.
        int limitLockTime = pwdLevel.getUnlocktime();
        return userExstatusService.getUserIsLockStatus(userId,limitLockTime);
    }
    
    /**
     * 功能说明：提供登录接口调用，判断当前用户是否需要锁定 需要true，不需要则为false
     * @param date 最后修改的日期
     * @param pwdLevel 密码策略
     * @param userId 
     * @return
     */
    public boolean getUserIsLockStatus(Date date,PasswordLevel pwdLevel,String userId){
        // Same as the String form, but for a given last-change date, and it returns a boolean.
        int limitLockTime = pwdLevel.getUnlocktime();
        return userExstatusService.getUserIsLockStatus(date,limitLockTime,userId);
    }
    
    /**
     * 功能说明：提供登录接口调用，判断当前用户是否需要锁定 需要true，不需要则为false
     *
     * @param userId
     * @return
     */
    public String getUserIsLockStatus(String userId,PasswordLevel pwdLevel){
        // Same as the id overload, but skips the level lookup.
        int limitLockTime = pwdLevel.getUnlocktime();
        return userExstatusService.getUserIsLockStatus(userId,limitLockTime);
    }
    
    
    /**
     * 判断当前用户 的状态 是否为初始化和重置密码
     * @param userId
     * @return
     */
    public boolean isUserInitOrResetExStatus(String userId){
    	
    	return userExstatusService.isUserInitStatus(userId) || userExstatusService.isUserResetStatus(userId);
    }
    
    /**
     * 判断当前用户 的状态 是否为初始化和重置密码
     * @param statusSet 用户的状态
     * @return
     */
    public boolean isUserInitOrResetExStatus(Set<Integer> statusSet){
    		
    	// Set form of the userId overload. It lets a caller reuse the statusSet from getUserStatus
    	// instead of querying again.
    	return statusSet.contains(IUserExPubConstants.USERINIT_PWD_STATUS) || statusSet.contains(IUserExPubConstants.ISRESET_PWD);
    }
    
    /**
     * 检查用户密码是否过期 ，返回true 为密码过期的了 ,返回false 密码未过期
     * @param pwdStartTime 当前用户密码的开始时间。取usedpassword的pwdstarttime字段。
     * @param pwdpolicyId 租户的密码策略id
     * @return
     */
    public boolean isUserPwdDisabled(String pwdStartTime ,String pwdpolicyId) throws Exception{
    	PasswordLevel pwdLevel = pwdLevelService.getPwdLevelById(pwdpolicyId);
    	return userPasswordCheckerService.isUserPwdInDisabled(pwdStartTime, pwdLevel);
    	
    }
    /**
     * 检查用户密码是否过期 ，返回true 为密码过期的了 ,返回false 密码未过期
     * @param pwdStartTime 当前用户密码的开始时间。取usedpassword的pwdstarttime字段。
     * @param pwdLevel 密码策略
     * @return
     */
    public boolean isUserPwdDisabled(String pwdStartTime ,PasswordLevel pwdLevel) throws Exception{
		return userPasswordCheckerService.isUserPwdInDisabled(pwdStartTime, pwdLevel);
	}
    
    /**
     * 检查用户密 是否过期或快过期，并已经过期，即过期的情况。
     * pwdStartTiime 开始时间
     * @param pwdpolicyId 当前pwdpolicy
     * @return
     */
    public String getValidateTip(String pwdStartTime ,String pwdpolicyId) throws Exception{
    	PasswordLevel pwdLevel = pwdLevelService.getPwdLevelById(pwdpolicyId);
    	return userPasswordCheckerService.getValidateTip(pwdStartTime, pwdLevel);
    	
    }
    /**
     * 检查用户密 是否过期或快过期，并已经过期，即过期的情况。
     * pwdStartTiime 开始时间
     * @param pwdLevel 密码策略
     * @return
     */
    public String getValidateTip(String pwdStartTime ,PasswordLevel pwdLevel) throws Exception{
		return userPasswordCheckerService.getValidateTip(pwdStartTime, pwdLevel);
		
    
    }
    /**
     * 判断当前用户 锁定的情况，再判断用户的状态，目前系统状态包括（初始化，初始化锁定（错误登陆次数锁定），系统锁定，用户自身锁定，状态包括：（1，管理员锁定，2用户自身锁定，3初始化密码，4重设密码；）密码管理员认为锁定，只是配合密码登陆错误次数的情况才出现锁定的现象。
     * @param userId
     * @return
     */
    public boolean isLockByAdmin(String userId){
    	
    	return userExstatusService.isUserLockByAdminStatus(userId);
    }
    
    /**
     * 判断当前用户 锁定的情况，再判断用户的状态，目前系统状态包括（初始化，初始化锁定（错误登陆次数锁定），系统锁定，用户自身锁定，状态包括：（1，管理员锁定，2用户自身锁定，3初始化密码，4重设密码；）密码管理员认为锁定，只是配合密码登陆错误次数的情况才出现锁定的现象。
     * @param statusSet 用户的状态
     * @return
     */
    public boolean isLockByAdmin(Set<Integer> statusSet){
    	
    	return statusSet.contains(IUserExPubConstants.ISLOCKED_BY_ADMIN); 
    }
    
    /**
     *  判断当前用户 锁定的情况，再判断用户的状态，目前系统状态包括（初始化，初始化锁定（错误登陆次数锁定），系统锁定，用户自身锁定，状态包括：（1，管理员锁定，2用户自身锁定，3初始化密码，4重设密码；）密码用户自己加锁
     * @param userId
     * @return
     */
    public boolean isLockBySelf(String userId){
    	
    	return userExstatusService.isUserLockBySelfStatus(userId);
    }
    
    /**
     *  判断当前用户 锁定的情况，再判断用户的状态，目前系统状态包括（初始化，初始化锁定（错误登陆次数锁定），系统锁定，用户自身锁定，状态包括：（1，管理员锁定，2用户自身锁定，3初始化密码，4重设密码；）密码用户自己加锁 只是配合密码登陆错误次数的情况才出现锁定的现象
     * @param statusSet 用户的状态
     * @return
     */
    public boolean isLockBySelf(Set<Integer> statusSet){
    	
    	// The self-lock status is the one whose extime getUserStatus reports.
    	return statusSet.contains(IUserExPubConstants.ISLOCKED_BY_SELF); 
    }
    
    /**
     * 重置密码后，调用此方法
     * @param userId 当前用户的id
     */
    public void afterResetPassword(String userId){
    	
        userExstatusService.addResetPwdUserExstaus(userId);
    }
    
    /**
     * 当用户删除完毕后，调用此方法，删除用户相关的锁定状态和相关的密码信息。
     * @param userIds 用户id列表
     */
    public void afterDeleteUserNeedDeletePwdInfo(String[] userIds){
    	//删除用户状态和密码
    	userExstatusService.delUserExByStatus(userIds);
    	// The user status rows are deleted first, then the password history for the same ids.
    	usedPasswordwordService.delUsedPasswordByUserIds(userIds);
    }
    
    /**
	 * 根据输入的错误登陆次数和密码等级判断是否超过最大输错次数
	 * @param pwdpolicyId 密码策略id
	 * @param count 登陆错误次数
	 */
    public boolean isExceedErrorPasswordCount(String pwdpolicyId,int count){
    	
    	PasswordLevel passwordLevel = pwdLevelService.getPwdLevelById(pwdpolicyId);
    	// The comparison is strict: with a threshold of 5, a count of 5 is not exceeded and 6 is.
    	return count > passwordLevel.getErrorloginthreshold();
    }
    
    /**
     * 根据输入的错误登陆次数和密码等级判断是否超过最大输错次数
     * @param passwordLevel 密码策略
     * @param count 登陆错误次数
     */
    public boolean isExceedErrorPasswordCount(PasswordLevel passwordLevel,int count){
    		
    	// Same strict comparison as the id-based overload.
    	return count > passwordLevel.getErrorloginthreshold();
    }
    
    /**
     * 当用户输入密码超过最大次数后，记录到用户扩展表。
     * @param userId 当前用户的id
     */
    public void lockUser(String userId){
    	// Adds the lock record only; whether the threshold was passed is left to
    	// isExceedErrorPasswordCount.
    	userExstatusService.addlockUserExstatus(userId);
    }
    
    /**
     * 获取默认密码策略，包括密码和id
     * @param tenantId 当前租户的id
     * @return
     */
    public DefaultPwd getDefaultPwd(String tenantId){
    	return defaultPasswordService.getDefaultPassword(tenantId);
    }
    
    /**
     * 增加或更新 默认密码
     * @param defaultPwd 默认密码
     * @return
     */
    public DefaultPwd saveDefaultPwd(DefaultPwd defaultPwd){
    	return defaultPasswordService.save(defaultPwd);
    }
    
    /**
     * 检查默认密码的合法性
     * @param passwordLevel 密码策略实体
     * @param password 要检查的密码
     * @return 结果字符串，空-没有提示，有文字-是提示的内容
     */
    public String checkDefaultPwd(PasswordLevel passwordLevel,String password){
    	return defaultPasswordService.checkNewDefaultPwd(passwordLevel, password);
    }
    
    /**
     * 修改密码策略等级
     * @param passwordLevel 密码策略实体
     */
    public void  updatePasswordLevel(PasswordLevel passwordLevel){
    	 pwdLevelService.savePwdLevel(passwordLevel);
    }
    
    /**
     * 验证密码策略的合法性
     * @param passwordLevel 密码策略实体
     * @return 结果字符串，空-没有提示，有文字-是提示的内容
     */
    public String validatePasswordLevel(PasswordLevel passwordLevel){
		 // Returns an empty string when every rule passes; otherwise one message per failed rule,
		 // each followed by "<br>", so callers can show the result as HTML.
		 StringBuffer sb = new StringBuffer();
		 // Minimum length must lie in 6..17 inclusive; 5 or 18 fails, 6 and 17 pass.
		 if(passwordLevel.getMininumlength() > 17 || passwordLevel.getMininumlength() < 6){
			 sb.append("密码长度不符合要求。").append("<br>");
		 }
		 // Only an upper bound is checked: a threshold of 10 passes and 11 fails.
		 if(passwordLevel.getErrorloginthreshold() >10 ){
			 sb.append("最多可允许的失败次数不符合要求。").append("<br>");
		 }
		 if(passwordLevel.getRemembercount() > 50 ){
			 sb.append("密码历史记录次数不能超过50。").append("<br>");
		 }
		 if(passwordLevel.getValidatedays() > 730 ){
			 sb.append("最长的密码有效期不能超过730天。").append("<br>");
		 }
		 // A validity of 0 skips this check, so alert days are not compared against it. For
		 // example, validatedays 90 with alertdays 91 fails, but validatedays 0 with any alertdays
		 // passes.
		 if(passwordLevel.getValidatedays() != 0 && passwordLevel.getAlertdays() > passwordLevel.getValidatedays() ){
			 sb.append("有效期提示天数不能大于最长的密码有效期。").append("<br>");
		 }
		 // Values up to 48 pass; the message treats this field as hours.
		 if(passwordLevel.getUnlocktime() > 48){
			 sb.append("自动解锁时间间隔不能大于48小时。");
			 sb.append("<br>");
		 }
		 return sb.toString();
    }
    
    /**
     * 获取用户状态，包括锁定时间（自锁定），用户状态列表
     * @param userId 当前用户的id
     * @return 一个map，包括用户状态集合和对应的密码锁定时间，key为：statusSet-用户状态码集合，extime-锁定时间
     */
    public Map<String,Object> getUserStatus(String userId){
    	Map<String,Object> map = new HashMap<String,Object>();
    	Set<Integer> set = new HashSet<Integer>();
    	
    	// The map always holds "statusSet"; "extime" is present only if some row has code 2, and
    	// if several do, the last one in list order wins.
    	List<UserExstatus> list = userExstatusService.getUserExstatus(userId);
    	for (UserExstatus userExstatus : list) {
			if(userExstatus.getExstatuscode() == IUserExPubConstants.ISLOCKED_BY_SELF){
				//用户自己锁定的锁定时间
				map.put("extime", userExstatus.getExtime());
			}
    		set.add(userExstatus.getExstatuscode());
		}
    	map.put("statusSet", set);
    	return map;
    }
    
    /**
     * 获取密码策略实体
     * @param passwordLevel 密码策略id
     * @return PasswordLevel 密码策略实体
     */
    public PasswordLevel getPasswordLevel(String passwordLevel){
    	return pwdLevelService.getPwdLevelById(passwordLevel);
    }
    
    /**
     * 将存储的复杂度信息转换成map，保存了所有的复杂度
     * @return HashMap<String,String> key-复杂度id，value-复杂度名称
     */
    public HashMap<String,String> getPwdComplexityMap(){
    	return pwdComplexityService.getPwdComplexityMap();
    }
    
    /**
	 * 保存策略实体
	 * @param passwordLevel 策略实体
	 * @return 保存服务返回的结果
	 */
	public String savePwdLevel(PasswordLevel passwordLevel){
		return pwdLevelService.savePwdLevel(passwordLevel);
	}
	
	/**
	 * 用户加锁信息，自动定期解锁时间不为0小时 则默认为锁定状态
	 * @param pwdLevel 密码策略实体
	 */
	public boolean isLock(PasswordLevel pwdLevel){
		// An unlock time of 0 means locking is off for this level; any other value turns it on.
		return pwdLevel.getUnlocktime() != 0;
	}
	
	/**
	 * 获取租户自定义密码策略。找不到则使用系统默认策略
	 * @param tenantId 租户id
	 * @return
	 */
	public PasswordLevel getPasswordLevelByTenantId(String tenantId){
		
		// The defaultpwdId of the tenant's DefaultPwd is used as the password level id. A missing
		// row, one whose id is SYSTEMDEFAULT, or one whose id names no level falls back to
		// DEFAULT_PASSWORD_LEVEL_ID.
		DefaultPwd tenantPwd = getDefaultPwd(tenantId);
		PasswordLevel passwordLevel = null;
		if(tenantPwd != null && !SYSTEMDEFAULT.equals(tenantPwd.getDefaultpwdId())){
			//不是初始化数据，则使用租户设定的密码策略，否则使用默认密码策略
			String pwdlevelId = tenantPwd.getDefaultpwdId();
			passwordLevel = getPasswordLevel(pwdlevelId);
		}
		if(passwordLevel == null){
			passwordLevel = getPasswordLevel(getDefaultPasswordLevelId());
		}
		return passwordLevel;
	}
	
	/**
	 * 获取租户自定义密码策略ID。找不到也找系统id
	 * @param tenantId 租户id
	 * @return
	 */
	public String getPasswordLevelIdByTenantId(String tenantId){
		
		// Same fallback rule as getPasswordLevelByTenantId, returning only the id.
		return getPasswordLevelByTenantId(tenantId).getPwdlevelId();
	}
	
	/**
     * 检查用户密码是否过期 ，返回true 为密码过期的了 ,返回false 密码未过期，根据userId从数据库中取密码最后更新时间
     * @param userId 用户id
     * @param pwdpolicyId 租户的密码策略id
     * @return
     */
    public boolean isUserPwdDisabledByUserId(String userId ,String pwdpolicyId) throws Exception{
    	// Uses the newest usedpwdtime in the history as the password start time. With no history,
    	// a null start time is passed on to the checker.
    	List<UsedPassword> usedPwdList = usedPasswordwordService.findUsedPasswordByUserId(userId);
    	int iLen = usedPwdList == null ? 0 :usedPwdList.size();
    	String pwdStartTime = null;
    	if(iLen >0){
    		// 按使用时间倒序，取最近一次的密码
    		Collections.sort(usedPwdList, new Comparator<UsedPassword>(){

				@Override
				public int compare(UsedPassword upwd1, UsedPassword upwd2) {
					return upwd2.getUsedpwdtime().compareTo(upwd1.getUsedpwdtime());
				}
    		});
    		Date usedpwdtime  = usedPwdList.get(0).getUsedpwdtime();
    		// Formats with a 24-hour clock and no milliseconds; the checker receives this text,
    		// not the Date.
    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
    		pwdStartTime = formatter.format(usedpwdtime);  
    	}
    	PasswordLevel pwdLevel = pwdLevelService.getPwdLevelById(pwdpolicyId);
    	return userPasswordCheckerService.isUserPwdInDisabled(pwdStartTime, pwdLevel);
    }    
	
    /**
     * 检查用户密码是否过期 ，返回true 为密码过期的了 ,返回false 密码未过期，根据userId从数据库中取密码最后更新时间
     * @param userId 用户id
     * @param pwdLevel 密码策略
     * @return
     */
	public boolean isUserPwdDisabledByUserId(String userId,PasswordLevel pwdLevel) throws Exception {
		// Same lookup as the id-based overload, but uses the given level instead of loading one.
		List<UsedPassword> usedPwdList = usedPasswordwordService.findUsedPasswordByUserId(userId);
    	int iLen = usedPwdList == null ? 0 :usedPwdList.size();
    	String pwdStartTime = null;
    	if(iLen >0){
    		Collections.sort(usedPwdList, new Comparator<UsedPassword>(){

				@Override
				public int compare(UsedPassword upwd1, UsedPassword upwd2) {
					return upwd2.getUsedpwdtime().compareTo(upwd1.getUsedpwdtime());
				}
    		});
    		Date usedpwdtime  = usedPwdList.get(0).getUsedpwdtime();
    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
    		pwdStartTime = formatter.format(usedpwdtime);  
    	}
    	return userPasswordCheckerService.isUserPwdInDisabled(pwdStartTime, pwdLevel);
	}
	
	/**
     * 检查用户密 是否过期或快过期，并已经过期，即过期的情况。根据userId从数据库中取密码最后更新时间
     * @param userId 用户id
     * @param pwdpolicyId 租户的密码策略id
     * @return
     */
    public String getValidateTipByUserId(String userId ,String pwdpolicyId) throws Exception{
    	// Same newest-entry lookup as isUserPwdDisabledByUserId; only the final call differs.
    	List<UsedPassword> usedPwdList = usedPasswordwordService.findUsedPasswordByUserId(userId);
    	int iLen = usedPwdList == null ? 0 :usedPwdList.size();
    	String pwdStartTime = null;
    	if(iLen >0){
    		Collections.sort(usedPwdList, new Comparator<UsedPassword>(){

				@Override
				public int compare(UsedPassword upwd1, UsedPassword upwd2) {
					return upwd2.getUsedpwdtime().compareTo(upwd1.getUsedpwdtime());
				}
    		});
    		Date usedpwdtime  = usedPwdList.get(0).getUsedpwdtime();
    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
    		pwdStartTime = formatter.format(usedpwdtime);  
    	}
    	PasswordLevel pwdLevel = pwdLevelService.getPwdLevelById(pwdpolicyId);
    	return userPasswordCheckerService.getValidateTip(pwdStartTime, pwdLevel);
    }
    
    /**
     * 检查用户密 是否过期或快过期，并已经过期，即过期的情况。根据userId从数据库中取密码最后更新时间
     * @param userId 用户id
     * @param pwdLevel 密码等级
     * @return
     */
    public String getValidateTipByUserId(String userId ,PasswordLevel pwdLevel) throws Exception{
    	// Same newest-entry lookup, using the given level instead of loading one.
    	List<UsedPassword> usedPwdList = usedPasswordwordService.findUsedPasswordByUserId(userId);
    	int iLen = usedPwdList == null ? 0 :usedPwdList.size();
    	String pwdStartTime = null;
    	if(iLen >0){
    		Collections.sort(usedPwdList, new Comparator<UsedPassword>(){

				@Override
				public int compare(UsedPassword upwd1, UsedPassword upwd2) {
					return upwd2.getUsedpwdtime().compareTo(upwd1.getUsedpwdtime());
				}
    		});
    		Date usedpwdtime  = usedPwdList.get(0).getUsedpwdtime();
    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
    		pwdStartTime = formatter.format(usedpwdtime);  
    	}
    	return userPasswordCheckerService.getValidateTip(pwdStartTime, pwdLevel);
    }
}

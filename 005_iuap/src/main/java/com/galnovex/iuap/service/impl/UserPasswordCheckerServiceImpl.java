/*
 * Checks a candidate new password against the password level (policy) found by id, and reports
 * when an existing password nears or reaches expiry. checkNewpassword runs the default-password,
 * length, complexity, similarity and history checks in turn. Each check returns a message or null,
 * and the messages are joined with HTML line breaks. A null result means the password passed. The
 * complexity check loads a verifier class by its configured name, the history check sorts the
 * user's used passwords, and the two date methods compare a parsed start time with the current
 * clock.
 */
package com.galnovex.iuap.service.impl;

import com.galnovex.iuap.entity.DefaultPwd;
import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.entity.PwdComplexity;
import com.galnovex.iuap.entity.UsedPassword;
import com.galnovex.iuap.password.verify.IUserPassordVerifier;
import com.galnovex.iuap.service.itf.IDefaultPasswordService;
import com.galnovex.iuap.service.itf.IPasswordlevelService;
import com.galnovex.iuap.service.itf.IPwdComplexityService;
import com.galnovex.iuap.service.itf.IUsedPasswordwordService;
import com.galnovex.iuap.service.itf.IUserPasswordCheckerService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 用戶密碼校驗
 */
@Service
public class UserPasswordCheckerServiceImpl implements IUserPasswordCheckerService {

    private final Logger logger = LoggerFactory.getLogger(getClass());
   
    @Autowired
    private IDefaultPasswordService defaultPwdService;
    
    @Autowired
    private IPwdComplexityService pwdComplexityService;
    
    @Autowired
    private IUsedPasswordwordService userpwdService;
    
    @Autowired
    private IPasswordlevelService passwordLevelService;
    
	@Override
  public String checkNewpassword(String tenantId, String userId, String userCode, String sPassword,
                                   String password, String pwdpolicy, int usertype) {
        // Collects one message per failed check, each followed by "<br/>", so two failures give
        // "msgA<br/>msgB<br/>".
        StringBuffer errorMsg = new StringBuffer();
        //获取密码规则
        PasswordLevel pwdLevel = passwordLevelService.getPwdLevelById(pwdpolicy);
        //检查是否使用默认密码
        String checkDefaultPwdMsg = checkDefaultPwd(tenantId, sPassword);
        if(checkDefaultPwdMsg != null) {
            errorMsg.append(checkDefaultPwdMsg).append("<br/>");
        }
        // 检查设置密码长度
    	String checkPwdLenMsg = checkPwdLen(pwdLevel, sPassword);
        if(checkPwdLenMsg !=null) {
        	errorMsg.append(checkPwdLenMsg).append("<br/>");
        }
        // 检查密码强度
        String checkCmplxMsg = checkCmplx(pwdLevel, sPassword);
        if( checkCmplxMsg !=null) {
            errorMsg.append(checkCmplxMsg).append("<br/>");
        }
        //检查密码相似度
        String checkSimilarityMsg = checkSimilarityDegree( pwdLevel,  userCode,  sPassword);
        if( checkSimilarityMsg!=null) {
            errorMsg.append(checkSimilarityMsg).append("<br/>");
        }
        //判断密码是否重复
        String checkRepeatPwdMsg = checkRepeatPwd(userId,password,pwdLevel);
        // The history check is given password rather than sPassword, so it compares that argument
        // with the stored used passwords while the checks above use sPassword.
        if( checkRepeatPwdMsg != null) {
            errorMsg.append(checkRepeatPwdMsg).append("<br/>");
        }



		// Returns null rather than an empty string when nothing failed, so callers test for null.
		if (errorMsg.toString().length() > 0)
			return errorMsg.toString();
		else
			return null;
	}
	
	/**
	 * Looks up the tenant's default password and falls back to the record stored under
	 * "systemInit" when the tenant has none; a null default password value skips the check, and
	 * the comparison is exact and case-sensitive.
	 */
	private String checkDefaultPwd(String tenantId,String sPassword) {
		DefaultPwd defaultPWD = null;
		defaultPWD = defaultPwdService.getUserDefaultPassword(tenantId);
		if (defaultPWD == null)
			defaultPWD = defaultPwdService.getUserDefaultPassword("systemInit");
		String defaultPwd = defaultPWD.getDefaultpwd();

		if (defaultPwd == null)
			return null;

		if (defaultPwd.equals(sPassword))
			return "请不要使用默认密码";
		else
			return null;
	}
	
	
	/**
	 * Length is the byte count of sPassword in the platform default charset, so a multi-byte
	 * character counts more than once; a null level or a minimum of 0 disables the check. Example:
	 * minimum 8 and "abc12" (5 bytes) returns the message with 8.
	 */
	@Override
  public String checkPwdLen(PasswordLevel pwdLevel,String sPassword) {
  	if (pwdLevel != null) {
  		int  iMinLen4Password = 0; 
  		if (pwdLevel.getMininumlength() != 0)
  			iMinLen4Password = pwdLevel.getMininumlength();
  		if (iMinLen4Password > 0 && sPassword.getBytes().length < iMinLen4Password)
  			return "口令长度至少为" + iMinLen4Password ;
  	}
  	return null;

  }
  
  /**
   * Resolves the complexity record from the level's complexity id and hands it to the
   * three-argument overload; a null level passes.
   */
  @Override
  public String checkCmplx(PasswordLevel pwdLevel,String sPassword) {
	  
	  if(pwdLevel != null){
		  String pwdComplexityId = pwdLevel.getPwdcomplexityId();
		  PwdComplexity pwdComplexity = pwdComplexityService.findPwdComplexityById(pwdComplexityId);
		  return checkCmplx( pwdLevel, pwdComplexity, sPassword);
	    }
		return null;
	  
  }
  
  @Override
public String checkCmplx(PasswordLevel pwdLevel, PwdComplexity pwdComplexity, String sPassword) {
	  
	    // Passes when the level or complexity record is null or when no verifier class name is
	    // configured.
	    if (pwdLevel != null && pwdComplexity!=null) {
	  	    String pwdComplexityId =pwdLevel.getPwdcomplexityId();
			if(pwdComplexity.getComplexityVerify() != null ){
					IUserPassordVerifier verifier = null;
					// A new verifier is created from the configured class name on every call
					// through its no-argument constructor; any failure to load, cast or construct
					// it is logged and returned as a message instead of thrown.
					try {
						// 按配置的类名实例化密码强度校验类
						verifier = (IUserPassordVerifier) Class.forName(pwdComplexity.getComplexityVerify()).newInstance();
					} catch (Exception e) {
						logger.error(e.getMessage(),e);
						return "实例化密码强度校验类错误";
					}
					// On failure the message puts the verifier's getTitle() text inside braces.
					if (verifier != null && verifier.verify(sPassword) == false )
						return "密码不符合复杂性要求,密码应由{"
								+ verifier.getTitle() + "}组成";
				
			}
			return null;
		}else{
			return null;
		}
	  
	  
  }
  
  @Override
  public String checkSimilarityDegree(PasswordLevel pwdLevel, String userCode,String sPassword) {
  	
    if (pwdLevel != null) {
  	
  	    // A negative configured degree disables the check. The computed value is the user code's
  	    // share of the password as a percentage: "bob" inside "Bob12345" gives 3/8 = 37.5.
  	    if (pwdLevel.getSimilaritydegree() >= 0) {
		double similaritySetted = pwdLevel.getSimilaritydegree();
		double similarityComputed = getSimilarityDegree(userCode, sPassword) * 100;
  		
        // A setting of 0 rejects any password whose computed share is above 0; other settings
        // reject when the share reaches the setting, so 37.5 fails at 30 and passes at 40.
        if (similaritySetted == 0) {
            if (similarityComputed > similaritySetted)
                return "密码不满足相似度要求请修改密码";
        } else {
            if (similarityComputed >= similaritySetted)
                return "密码不满足相似度要求请修改密码";
        }
    }
    
    return null;
    
    }else{
    	return null;
    }
  }


	/**
	 * Returns name length over password length when the lowercased password contains the
	 * lowercased name, otherwise 0; an empty name is always contained and gives 0 for a non-empty
	 * password.
	 */
	private static double getSimilarityDegree(String userName, String userPWD) {
		String nameLowerCase;
		String pwdLowerCase;
		nameLowerCase = userName.toLowerCase();
		pwdLowerCase = userPWD.toLowerCase();
		if (pwdLowerCase.indexOf(nameLowerCase) >= 0) {
			double nameLength = nameLowerCase.length();
			double pwdLength = userPWD.length();
			return nameLength / pwdLength;
		} else {
			return 0;
		}

	}
  
  private String checkRepeatPwd(String userId,String sPassword,PasswordLevel pwdLevel){
      return checkUserRepeatPWD( pwdLevel, userId, sPassword);
  }

    /**
	 * 判断当前设置的新密码是否近期重复
	 */
	private String checkUserRepeatPWD(PasswordLevel pwdLevel,String userid, String sPassword){
        if(pwdLevel == null)
            return null;
	    // A null or zero remember count disables the history check.
	    Integer rememberCount = pwdLevel.getRemembercount();

		if (rememberCount ==null || rememberCount == 0)
			return null;
		
		List<UsedPassword>  usedPwdList = userpwdService.findUsedPasswordByUserId(userid);
		int iLen = (usedPwdList == null ? 0 : usedPwdList.size());
		
		if( iLen==0)
			return null;
		
		// Sorts the returned list in place, newest usedpwdtime first, so the loop inspects only
		// the rememberCount most recent entries; with a count of 3 and five stored passwords, the
		// two oldest are ignored.
		Collections.sort(usedPwdList, new Comparator<UsedPassword>() {
			@Override
			public int compare(UsedPassword upwd1, UsedPassword upwd2) {
				return upwd2.getUsedpwdtime().compareTo(upwd1.getUsedpwdtime());
			}
		});
		
		String history_pwd = null;
		for(int i=0;i<rememberCount && i<usedPwdList.size();i++){
			UsedPassword element = usedPwdList.get(i);
			history_pwd = element.getUsedpassword(); 
			if(sPassword.equals(history_pwd)){
				return "密码近期已用过，请更换密码" ;
			}
		}
		return null;
	
	}
	
	

    /**
     * Gives a warning only during the last alertDays days before expiry; a blank start time, a
     * null level, or a null or zero alert or validity count gives no tip.
     */
    @Override
    public String getValidateTip(String pwdStartTime,PasswordLevel pwdLevel) throws  ParseException {

		if(StringUtils.isBlank(pwdStartTime))
			return null;

		if(pwdLevel==null)
			return null;
		Integer alertDays = pwdLevel.getAlertdays();
		if(alertDays==null || alertDays==0){
			return null;
		}

		Integer validateDays = pwdLevel.getValidatedays();
		if(validateDays==null || validateDays== 0){
			return null;
		}

    	String sTip = null;

		// The start time must match "yyyy-MM-dd HH:mm:ss", otherwise parse throws ParseException
		// to the caller.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startdate = formatter.parse(pwdStartTime);
        if(startdate == null)
        	return sTip;

        // The warning window opens at start plus (validateDays - alertDays) days. Example: 90 and
        // 7 open it at day 83; 2.5 days later passdays truncates to 2 and the tip reads 5 days.
        int instant = validateDays - alertDays ; //有效天数减去提前提示天数
        Calendar cal = new GregorianCalendar();
        cal.setTime(startdate);
        cal.add(Calendar.DAY_OF_YEAR, instant);
		Date tipDate = cal.getTime();
		Date currDate = new Date();
		long passMillis = currDate.getTime()-tipDate.getTime();
		int passdays = (int) (passMillis / 1000 /60/60/24);
		// The passMillis check matters because half a day before the window opens also truncates
		// to passdays 0 and would otherwise show a tip early.
		if(passMillis>=0 && passdays>=0 && passdays<alertDays){
			sTip ="密码还有" + Integer.toString((alertDays - passdays))  + "天失效";
		}
    	return sTip;

    }

	/**
	 * Reports expiry once the whole days elapsed since the start time reach validateDays; 89.9
	 * days against 90 truncates to 89 and returns false. A blank start time or a null or zero
	 * validity never expires.
	 */
	@Override
	public boolean isUserPwdInDisabled(String pwdStartTime, PasswordLevel pwdLevel) throws ParseException {
    	boolean isUserPwdDisabled = false;
		if(StringUtils.isBlank(pwdStartTime))
			return false;
		Integer validateDays = pwdLevel.getValidatedays();
		if(validateDays==null || validateDays== 0){
			return false;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date startdate = formatter.parse(pwdStartTime);
		Date currDate = new Date();
		long passMillis = currDate.getTime()-startdate.getTime();
		int differDay = (int) (passMillis / 1000 /60/60/24);

		if( differDay >=validateDays ){
			isUserPwdDisabled = true;
		}

		return isUserPwdDisabled;

	}

    
}

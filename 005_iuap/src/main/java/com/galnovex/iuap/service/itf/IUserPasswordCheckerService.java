/*
 * Declares the password checks used when a password is set. Each check returns an error message or
 * null. Expiry queries parse a start-time string and may throw ParseException.
 */
package com.galnovex.iuap.service.itf;

import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.entity.PwdComplexity;

import java.text.ParseException;

public interface IUserPasswordCheckerService {

	/**
	 * 检查新密码是否符合密码安全性设置
	 */
	String checkNewpassword(String tenantId, String userId, String userCode,String sPassword,
                                  String password, String pwdpolicy, int usertype);

	String checkPwdLen(PasswordLevel pwdLevel,String sPassword);

    /**
     * In the shown implementation this overload looks up the complexity record itself and
     * delegates to the three-argument form.
     */
    String checkCmplx(PasswordLevel pwdLevel,String sPassword);

    String checkCmplx(PasswordLevel pwdLevel, PwdComplexity pwdComplexity, String sPassword);

    String checkSimilarityDegree(PasswordLevel pwdLevel, String userCode,String sPassword);

    /**
     * In the shown implementation, true once whole days elapsed since the start time reach the
     * level's validity days.
     */
    boolean isUserPwdInDisabled(String psw_update_tm, PasswordLevel pwdLevel) throws ParseException;

    String getValidateTip(String pwdStartTime, PasswordLevel pwdLevel) throws  ParseException;
}

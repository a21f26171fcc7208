/*
 * Declares per-tenant default-password operations: looking up, saving and setting DefaultPwd
 * records, and checking a proposed default password against a password level.
 */
package com.galnovex.iuap.service.itf;

import com.galnovex.iuap.entity.DefaultPwd;
import com.galnovex.iuap.entity.PasswordLevel;

public interface IDefaultPasswordService {

	DefaultPwd getUserDefaultPassword(String tenantId);

	DefaultPwd save(DefaultPwd dPwd);

	void setDefaultPwd(DefaultPwd defaultPWD);

	DefaultPwd getDefaultPassword(String tenantId);

	String checkNewDefaultPwd(PasswordLevel pwdLevel, String defaultPwd);
}

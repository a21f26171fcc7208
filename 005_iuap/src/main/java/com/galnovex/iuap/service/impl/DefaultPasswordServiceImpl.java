/*
 * Reads and writes a tenant's default password record, falling back to the row whose tenant id is
 * "systemInit", and checks a candidate password against a password level through the checker
 * service. Writes go through save, which fills in a missing id and then clears the whole
 * default-password cache. setDefaultPwd removes the tenant's existing row before calling save, so
 * it replaces that row rather than adding another.
 */
package com.galnovex.iuap.service.impl;

import com.galnovex.iuap.cache.DefaultPasswordCacheDetail;
import com.galnovex.iuap.entity.DefaultPwd;
import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.repository.DefaultPasswordDao;
import com.galnovex.iuap.service.itf.IDefaultPasswordService;
import com.galnovex.iuap.service.itf.IUserPasswordCheckerService;
import com.galnovex.uap.cache.DefaultCacheManager;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DefaultPasswordServiceImpl implements IDefaultPasswordService {

	@Autowired
	private DefaultPasswordDao defaultpwdDao;

	@Autowired
	private IUserPasswordCheckerService userPwdCheckerService;
	
	@Autowired
	private DefaultCacheManager pwdCacheManager;
	
	@Override
	public DefaultPwd getUserDefaultPassword(String tenantId) {
		return defaultpwdDao.getUserDefaultPassword(tenantId);
	}

	/**
	 * A null or empty id takes the id of the tenant's row, so that the row is updated, or else a
	 * random UUID. The whole default-password cache is then cleared, not just one entry.
	 */
	@Override
	public DefaultPwd save(DefaultPwd defaultPwd) {
		if (defaultPwd.getDefaultpwdId() == null || "".equalsIgnoreCase(defaultPwd.getDefaultpwdId())) {
			DefaultPwd tenantPwd = defaultpwdDao.getUserDefaultPassword(defaultPwd.getTenantId());
			defaultPwd.setDefaultpwdId(tenantPwd != null ? tenantPwd.getDefaultpwdId() : UUID.randomUUID().toString());
		}
		DefaultPwd defaultPwd1 = defaultpwdDao.save(defaultPwd);
		// 清空默认密码缓存里的所有元素
		getDefaultPwdCacheManager().del();
		return defaultPwd1;
	}

	@Override
	public void setDefaultPwd(DefaultPwd defaultPwd) {
		DefaultPwd oldDefaultPwd = null;
		String tenantId = defaultPwd.getTenantId();
		// A null tenant id becomes "systemInit" both for the lookup and on the record itself, so
		// the saved row becomes the fallback that getDefaultPassword returns for tenants with no
		// row of their own.
		if (tenantId != null) {
			oldDefaultPwd = defaultpwdDao.getUserDefaultPassword(tenantId);
		} else {// 没有租户时使用系统初始化的默认密码
			oldDefaultPwd = defaultpwdDao.getUserDefaultPassword("systemInit");
			defaultPwd.setTenantId("systemInit");
		}

		if (oldDefaultPwd != null) {
			//删除一条记录
			defaultpwdDao.delete(oldDefaultPwd);
			// 清空默认密码缓存里的所有元素
			getDefaultPwdCacheManager().del();
		}
		// The old row is deleted before save runs, so if the new record has no id, save's lookup
		// by tenant no longer finds the old row and a random UUID is assigned.
		this.save(defaultPwd);
	}

	@Override
	public DefaultPwd getDefaultPassword(String tenantId) {
		DefaultPwd defaultPwd = defaultpwdDao.getUserDefaultPassword(tenantId);
		if (defaultPwd == null) {
			// May still return null when no "systemInit" row exists either.
			defaultPwd = defaultpwdDao.getUserDefaultPassword("systemInit");
		}
		return defaultPwd;
	}

	@Override
	public String checkNewDefaultPwd(PasswordLevel passwordLevel, String sPassword) {
		// Each failing check adds its message plus "<br/>", and a null message means that check
		// passed. If only the length check fails with message m, the result is "m<br/>". If both
		// checks pass, null is returned rather than an empty string.
		StringBuffer errorMsg = new StringBuffer();

		String checkPwdLenMsg = userPwdCheckerService.checkPwdLen(passwordLevel, sPassword);
		if (checkPwdLenMsg != null) {
			errorMsg.append(checkPwdLenMsg);
			errorMsg.append("<br/>"); // 增加换行符
		}

		String checkCmplxMsg = userPwdCheckerService.checkCmplx(passwordLevel, sPassword);
		if (checkCmplxMsg != null) {
			errorMsg.append(checkCmplxMsg);
			errorMsg.append("<br/>"); // 增加换行符
		}
		if (errorMsg.toString().length() > 0) {
			return errorMsg.toString();
		}
		return null;
	}
	
	private DefaultPasswordCacheDetail getDefaultPwdCacheManager() {
		return (DefaultPasswordCacheDetail) pwdCacheManager.getCacheDetail(DefaultPasswordCacheDetail.class);
	}
}

/*
 * Keeps password levels in the repository and in the password-level cache, and resolves levels and
 * their complexity records. Saves and updates write the level into the cache, while both deletes
 * clear the whole cache. Lookups read the repository directly, not the cache. getPwdLevelById
 * falls back to level "PPL001" for a blank id, and getTransPwdLevelById builds on it to swap the
 * complexity id for its name.
 */
package com.galnovex.iuap.service.impl;

import com.galnovex.iuap.cache.PasswordLevelCacheDetail;
import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.entity.PwdComplexity;
import com.galnovex.iuap.repository.PasswordLevelDao;
import com.galnovex.iuap.repository.PwdComplexityDao;
import com.galnovex.iuap.service.itf.IPasswordlevelService;
import com.galnovex.uap.cache.DefaultCacheManager;

import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 密码级别服务
 */
@Service
public class PasswordlevelServiceImpl implements IPasswordlevelService {

	@Autowired
	private PasswordLevelDao passwordLevelDao;

	@Autowired
	private PwdComplexityDao pwdComplexityDao;

	@Autowired
	private DefaultCacheManager pwdCacheManager;

	/**
	 * 保存密码级别。没有ID时生成新ID并设置预置级的默认值，
	 * 返回新ID；已有ID时返回null。
	 */
	@Override
	public String savePwdLevel(PasswordLevel pwdLevel) {
		String pwdLevelId = null;
		// A null or empty id marks a new level. The code, name, auto-lock flag and start time set
		// here overwrite whatever the caller put in those fields.
		if (pwdLevel.getPwdlevelId() == null || "".equalsIgnoreCase(pwdLevel.getPwdlevelId())) {
			pwdLevelId = UUID.randomUUID().toString();
			pwdLevel.setStarttime(new Date());
			pwdLevel.setPwdlevelId(pwdLevelId);
			pwdLevel.setIsautolock("Y");
			pwdLevel.setCode("update");
			pwdLevel.setName("预置级");
		}
		// 保存密码级别
		passwordLevelDao.save(pwdLevel);
		// 更新缓存
		getPwdLevelCacheManager().save(pwdLevel);
		return pwdLevelId;
	}

	@Override
	public void deletePwdLevel(PasswordLevel pwdLevel) {
		// 删除密码级别
		passwordLevelDao.delete(pwdLevel);
		// Clears every cached level, not only the deleted one; deletePwdLevelById does the same.
		getPwdLevelCacheManager().del();
	}

	/**
	 * Same as savePwdLevel, but no id or defaults are filled in and nothing is returned.
	 */
	@Override
	public void updatePwdLevel(PasswordLevel pwdLevel) {
		// 更新密码级别
		passwordLevelDao.save(pwdLevel);
		// 更新缓存
		getPwdLevelCacheManager().save(pwdLevel);
	}

	@Override
	public void deletePwdLevelById(String pwdLevelId) {
		// 删除密码级别
		passwordLevelDao.delete(pwdLevelId);
		getPwdLevelCacheManager().del();
	}

	/**
	 * 获取密码级别
	 */
	@Override
	public PasswordLevel getPasswordLevelById(String pwdLevelId) {
		return passwordLevelDao.findOne(pwdLevelId);

	}

	@Override
	public PasswordLevel getPwdLevelById(String pwdLevelId) {
		PasswordLevel pwdLevel = null;

		// StringUtils.isBlank covers null, "" and whitespace-only ids such as "  ", and all of
		// them load "PPL001".
		if (StringUtils.isBlank(pwdLevelId)) {
			pwdLevel = this.getPasswordLevelById("PPL001");
		} else {
			pwdLevel = this.getPasswordLevelById(pwdLevelId);
		}
		return pwdLevel;
	}

	@Override
	public PasswordLevel getTransPwdLevelById(String pwdLevelId) {
		PasswordLevel pwdLevel = this.getPwdLevelById(pwdLevelId);
		if (pwdLevel == null) {
			return null;
		}
		PwdComplexity pwdCom = pwdComplexityDao.findOne(pwdLevel.getPwdcomplexityId());
		if (pwdCom != null) {
			// The complexity id field now holds the complexity name, so passing this object to
			// updatePwdLevel would save the name in that field. The id is kept when no complexity
			// record matches.
			pwdLevel.setPwdcomplexityId(pwdCom.getComplexityName());
		}
		return pwdLevel;
	}

	@Override
	public Iterable<PasswordLevel> getAllPasswordLevel() {
		return passwordLevelDao.findAll();
	}

	/**
	 * 获取密码级别
	 */
	@Override
	public PasswordLevel getPasswordLevelByCode(String code) {
		return passwordLevelDao.findFirstByCode(code);

	}

	/**
	 * 根据密码级别找到密码复杂度
	 */
	@Override
	public PwdComplexity getPwdComplexityByPwdLevelId(String pwdLevelId) {
		// There is no "PPL001" fallback here, so an unknown level id gives null.
		PasswordLevel pwdLevel = passwordLevelDao.findOne(pwdLevelId);
		if (pwdLevel == null) {
			return null;
		}
		String pwdComplexityId = pwdLevel.getPwdcomplexityId();
		return pwdComplexityDao.findOne(pwdComplexityId);
	}
	
	private PasswordLevelCacheDetail getPwdLevelCacheManager() {
		return (PasswordLevelCacheDetail) pwdCacheManager.getCacheDetail(PasswordLevelCacheDetail.class);
	}
}

/*
 * Keeps each user's history of used passwords. updateUsedPassWord enforces the password level's
 * remembercount: it rejects a password equal to one of the newest remembercount entries, deletes
 * one old entry when the history is full, and then adds the new one through addUsedPassWord. Each
 * write flushes that user's entry in the used-password cache.
 */
package com.galnovex.iuap.service.impl;

import com.galnovex.iuap.cache.UsedPasswordCacheDetail;
import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.entity.UsedPassword;
import com.galnovex.iuap.repository.PasswordLevelDao;
import com.galnovex.iuap.repository.UsedPasswordDao;
import com.galnovex.iuap.service.itf.IUsedPasswordwordService;
import com.galnovex.uap.cache.DefaultCacheManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UsedPasswordwordServiceImpl implements IUsedPasswordwordService {

	@Autowired
	private UsedPasswordDao usedPasswordDao;

	@Autowired
	private PasswordLevelDao pwdLevelDao;
	
	@Autowired
	private DefaultCacheManager pwdCacheManager;

	@Override
	public void addUsedPassWord(UsedPassword usedPwd) {
		if (usedPwd.getUsedpwdId() == null || "".equalsIgnoreCase(usedPwd.getUsedpwdId())) {
			usedPwd.setUsedpwdId(UUID.randomUUID().toString());
		}
		usedPasswordDao.save(usedPwd);
		
		// 更新缓存
		getUsedPasswordCacheManager().flush(usedPwd.getUserId());
	}

	@Override
	public void updateUsedPassWord(UsedPassword usedPwd, String pwdPolicyId) throws Exception {
		String userId = usedPwd.getUserId();
		// A null policy id means level "PPL001". If that level does not exist, the method returns
		// without recording the password.
		if (pwdPolicyId == null) {
			pwdPolicyId = "PPL001";
		}
		PasswordLevel pwdLevel = pwdLevelDao.findOne(pwdPolicyId);
		if (pwdLevel == null)
			return;
		Integer rememberCount = pwdLevel.getRemembercount();
		List<UsedPassword> usedPwdList = findUsedPasswordByUserId(userId);
		int iLen = usedPwdList == null ? 0 : usedPwdList.size();
		// With no history, the password is added without any repeat check.
		if (iLen == 0) {
			// 不存在历史密码则插入数据
			this.addUsedPassWord(usedPwd);
		} else {
			// 按使用时间从新到旧排序
			Collections.sort(usedPwdList, new Comparator<UsedPassword>() {

				@Override
				public int compare(UsedPassword upwd1, UsedPassword upwd2) {

					// Sorts descending by usedpwdtime, so index 0 is the newest entry.
					return upwd2.getUsedpwdtime().compareTo(upwd1.getUsedpwdtime());
				}
			});
			String history_pwd = null;
			// Compares the stored value with equals against the newest rememberCount entries only.
			// With rememberCount 3 and five entries, indices 0 to 2 are checked. A match throws
			// before anything is deleted or saved.
			for (int i = 0; i < rememberCount && i < usedPwdList.size(); i++) {
				UsedPassword element = usedPwdList.get(i);
				if (element.getUsedpassword().equals(usedPwd.getUsedpassword()))
					throw new Exception("和历史密码重复，不能使用此密码");
			}
			// 此用户的密码个数是否超过了策略的配置个数
			if (iLen >= rememberCount) {
				// Reached when the history holds at least rememberCount entries. With
				// rememberCount 3 and three entries, one is deleted and one added, leaving three.
				// The scan keeps the id of each later entry dated before index 0, which in this
				// newest-first order ends at the last, oldest entry.
				Iterator<UsedPassword> iter = usedPwdList.iterator();
				// 得到最老的一条历史密码记录
				UsedPassword element = iter.next();
				Date dateFirst = element.getUsedpwdtime();
				String pkFirst = element.getUsedpwdId();
				while (iter.hasNext()) {
					element = iter.next();
					if (element.getUsedpwdtime().before(dateFirst)) {
						pkFirst = element.getUsedpwdId();
					}
				}
				// 删除最老的那条历史密码记录
				usedPasswordDao.delete(pkFirst);
				// 更新缓存
				getUsedPasswordCacheManager().flush(element.getUserId());
			}
			this.addUsedPassWord(usedPwd);
		}
	}

	@Override
	public List<UsedPassword> findUsedPasswordByUserId(String userId) {
		return usedPasswordDao.findUsedPasswordByUserid(userId);
	}

	@Override
	@Transactional
	public void delUsedPasswordByUserIds(String[] userIds) {
		usedPasswordDao.delUsedPasswordByUserIds(userIds);
		// 更新缓存
		getUsedPasswordCacheManager().flush(userIds);
	}
	
	private UsedPasswordCacheDetail getUsedPasswordCacheManager(){
		return (UsedPasswordCacheDetail) pwdCacheManager.getCacheDetail(UsedPasswordCacheDetail.class);
	}

}

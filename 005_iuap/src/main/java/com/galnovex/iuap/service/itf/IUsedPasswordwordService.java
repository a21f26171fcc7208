/*
 * Declares a user's used-password history operations: adding, updating with an extra string,
 * listing by user id and deleting for a batch of user ids.
 */
package com.galnovex.iuap.service.itf;

import com.galnovex.iuap.entity.UsedPassword;

import java.util.List;

public interface IUsedPasswordwordService {

	void addUsedPassWord(UsedPassword useUsedPass);

	void updateUsedPassWord(UsedPassword usedPass, String string) throws Exception;

	List<UsedPassword> findUsedPasswordByUserId(String userid);

	void delUsedPasswordByUserIds(String[] userIds);

}

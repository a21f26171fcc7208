/*
 * Declares operations on password levels: saving, updating and deleting by entity or id, three
 * separate lookups by an id, lookup by code, listing every level, and fetching the complexity
 * record tied to a level id.
 */
package com.galnovex.iuap.service.itf;

import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.entity.PwdComplexity;

public interface IPasswordlevelService{

	String savePwdLevel(PasswordLevel passwordLevel);

	void deletePwdLevelById(String pwdlevel);

	void updatePwdLevel(PasswordLevel passwordlevel);

	void deletePwdLevel(PasswordLevel passwordlevel);

	PasswordLevel getPasswordLevelById(String pwdpolicy);

	PasswordLevel getPwdLevelById(String pwdlevelId);

	PasswordLevel getTransPwdLevelById(String tranPwdPolicy);

	Iterable<PasswordLevel> getAllPasswordLevel();

	PasswordLevel getPasswordLevelByCode(String string);

	PwdComplexity getPwdComplexityByPwdLevelId(String pwlevelId);

}

/*
 * Declares lookups of a password complexity record or its name by id, and a string-to-string map
 * of complexities.
 */
package com.galnovex.iuap.service.itf;

import com.galnovex.iuap.entity.PwdComplexity;

import java.util.HashMap;

public interface IPwdComplexityService {

	PwdComplexity findPwdComplexityById(String pwdComplexityId);

	String getPwdComplexityNameById(String pwdComplexityId);

	HashMap<String,String> getPwdComplexityMap();
}

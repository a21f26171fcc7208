/*
 * Passes password-complexity lookups straight to two data-access objects: the repository for a
 * single record or name, and the JDBC DAO for the map that getPwdComplexityMap returns. Nothing is
 * cached or transformed here.
 */
package com.galnovex.iuap.service.impl;

import com.galnovex.iuap.entity.PwdComplexity;
import com.galnovex.iuap.repository.PwdComplexityDao;
import com.galnovex.iuap.repository.PwdComplexityJDBCDao;
import com.galnovex.iuap.service.itf.IPwdComplexityService;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PwdComplexityServiceImpl implements IPwdComplexityService {

	@Autowired
	private PwdComplexityDao pwdComplexityDao;

	@Autowired
	private PwdComplexityJDBCDao pwdComplexityJDBCDao;

	@Override
	public PwdComplexity findPwdComplexityById(String pwdComplexityId) {
		// Returns whatever findOne gives for an unknown id, with no fallback.
		PwdComplexity pwdComplexity = pwdComplexityDao.findOne(pwdComplexityId);
		return pwdComplexity;
	}

	@Override
	public String getPwdComplexityNameById(String pwdComplexityName) {
		return pwdComplexityDao.getPwdComplexityNameById(pwdComplexityName);
	}

	@Override
	public HashMap<String, String> getPwdComplexityMap() {
		return pwdComplexityJDBCDao.getIdToNameMap();
	}

}

/*
 * Serves two JSON endpoints under /policy that read and change password level records through
 * IPasswordlevelService. Each one builds an ordered result map with status 1 and a message on
 * success. On any exception it logs the error and returns status 0 instead of rethrowing.
 */
package com.galnovex.iuap.web.controller;

import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.service.itf.IPasswordlevelService;
import com.galnovex.iuap.utils.IUserExPubConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 保密等级 密码相关保密等级表
 */

@Controller
@RequestMapping("/policy")
public class PasswordPolicyController {

	@Autowired
	private IPasswordlevelService pwdLevelService;

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * 查询保密等级,返回密码等级实体
	 */
	@RequestMapping(value = "queryPwdLevel", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> queryPwdLevelById(HttpServletRequest request) {
		// LinkedHashMap keeps insertion order, so the JSON lists msg, status and then data.
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		// An absent parameter gives null, which is passed to the service unchanged.
		String pwdLevelId = request.getParameter("pwdLevelId");
		
		try {
			PasswordLevel pwdLevel = pwdLevelService.getPwdLevelById(pwdLevelId);
			results.put("msg", "查询成功");
			results.put("status", 1);
			results.put("data", pwdLevel);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			// No "data" key is put on failure, so callers should check status before reading data.
			results.put("msg", "查询失败");
			results.put("status", 0);
		}
		return results;
	}

	/**
	 * 生效密码登陆锁定策略
	 */
	@RequestMapping(value = "updatePwdLevel", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updatePwdLevel(PasswordLevel pwdLevel, HttpServletRequest request) {

		Map<String, Object> results = new LinkedHashMap<String, Object>();
		try {

			// 默认密码等级不直接修改，而是另存为一条新记录
			if (IUserExPubConstants.DEFAULTPWDLEVEL.equals(pwdLevel.getPwdlevelId())) {
				// Clearing the id keeps the posted default id from reaching savePwdLevel.
				pwdLevel.setPwdlevelId(null);
				pwdLevelService.savePwdLevel(pwdLevel);
			} else {
				pwdLevelService.updatePwdLevel(pwdLevel);
			}
			results.put("status", 1);
			results.put("msg", "密码修改成功");
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			results.put("status", 0);
			results.put("msg", "密码修改失败");
		}

		return results;

	}

}

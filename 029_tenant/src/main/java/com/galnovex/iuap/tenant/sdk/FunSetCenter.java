/*
 * Asks the tenant operations service whether a feature setting is available for a tenant, system
 * and code, by building a query URL from configuration and reading the flag of the signed GET's
 * JSON reply.
 */
package com.galnovex.iuap.tenant.sdk;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

import uap.web.utils.CasClientPropertyUtil;
import uap.web.utils.sign.SignUtils;

/**
 * 功能设置接口
 *
 */
public class FunSetCenter {
/**
 * 功能设置是否可用
 * @param tenantId
 * @param system
 * @param code
 * @return
 */
	public static boolean isAvailable(String tenantId,String system,String code){
		// Any blank argument fails here, before any property lookup or request.
		if(StringUtils.isBlank(tenantId)||StringUtils.isBlank(system)||StringUtils.isBlank(code)){
			throw new IllegalArgumentException("参数不能为空");
		}
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.operations.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.operation.funset.available");
		url = baseurl + url;
		url = url+"?tenantId="+tenantId+"&system="+system+"&code="+code;
		//添加签名和时间戳
		String result = SignUtils.signAndGet(url);
        // optBoolean yields false when the reply has no flag key, so a missing flag reads as
        // unavailable.
        return JSONObject.fromObject(result).optBoolean("flag");
		
	}
}

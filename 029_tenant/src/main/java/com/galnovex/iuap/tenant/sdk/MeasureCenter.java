/*
 * Wraps the tenant operations service's metering endpoints. The availability check is a signed GET
 * that reads flag from the reply. Increasing or decreasing a meter is a signed POST of tenant,
 * system and code as form parameters, and it reads status from the reply. The add and reduce
 * methods differ only in which configured path they pass to changeMeasureCount.
 */
package com.galnovex.iuap.tenant.sdk;

import java.util.HashMap;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

import uap.web.utils.CasClientPropertyUtil;
import uap.web.utils.sign.SignUtils;

/**
 * 计量计费接口
 *
 */
public class MeasureCenter {
	/**
	 * 计量计费是否可用
	 * @param tenantId
	 * @param system
	 * @param code
	 * @return
	 */
	public static boolean isAvailable(String tenantId,String system,String code){
		if(StringUtils.isBlank(tenantId)||StringUtils.isBlank(system)||StringUtils.isBlank(code)){
			throw new IllegalArgumentException("参数不能为空");
		}
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.operations.base.url");
		String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.operation.measure.available");
		url = baseurl + url;
		url = url+"?tenantId="+tenantId+"&system="+system+"&code="+code;
		//添加签名和时间戳
		String result = SignUtils.signAndGet(url);
        // A reply without a flag key reads as false.
        return JSONObject.fromObject(result).optBoolean("flag");
		
	}

	/**
	 * 增加计量数
	 * @param tenantId
	 * @param system
	 * @param code
	 * @return
	 */
	public static boolean addMeasureCount(String tenantId,String system,String code){
		// The path is looked up before changeMeasureCount runs its blank-argument check.
		return changeMeasureCount(tenantId,system,code,CasClientPropertyUtil.getInnerPropertyByKey("tenant.operation.measure.count.add"));
	}

	/**
	 * 减少计量数
	 * @param tenantId
	 * @param system
	 * @param code
	 * @return
	 */
	public static boolean reduceMeasureCount(String tenantId,String system,String code){
		return changeMeasureCount(tenantId,system,code,CasClientPropertyUtil.getInnerPropertyByKey("tenant.operation.measure.count.reduce"));
	}

	/**
	 * url arrives as a path relative to the operations base URL and gets that base prefixed here;
	 * blank arguments throw instead of returning false.
	 */
	private static boolean changeMeasureCount(String tenantId,String system,String code,String url){
		if(StringUtils.isBlank(tenantId)||StringUtils.isBlank(system)||StringUtils.isBlank(code)){
			throw new IllegalArgumentException("参数不能为空");
		}
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.operations.base.url");
		url = baseurl + url;

		HashMap<String,String> params = new HashMap<String, String>();
		params.put("tenantId",tenantId);
		params.put("system",system);
		params.put("code",code);
		String result = new String();
		// Any exception from the request becomes false, but a reply that is not JSON still throws
		// from the parse below.
		try {
			result = SignUtils.signAndPost(url,params);
		}catch (Exception e){
			return false;
		}
		// optInt gives 0 when status is absent, so only a positive status counts as success;
		// status 1 yields true, while 0 or -1 yields false.
		return JSONObject.fromObject(result).optInt("status") > 0;
	}
	
}

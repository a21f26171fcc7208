package com.galnovex.iuap.tenant.sdk;

import uap.web.utils.CasClientPropertyUtil;
import uap.web.utils.sign.SignUtils;

/**
 * @Title: OperationsCenter.java
 * @Package com.galnovex.iuap.tenant.sdk
 * @Description:
 */
public class OperationsCenter {

	/**
	 * 
	 * @Title: getResList
	 * @Description: 获取云运行基础产品服务列表
	 * @throws
	 */
	public static String getResList() {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.operations.base.url");
		String url = CasClientPropertyUtil
				.getInnerPropertyByKey("tenant.operations.applist.url");
		url = baseurl + url;
		String result = SignUtils.signAndGet(url);
		return result;
	}

	/**
	 * 
	 * @Title: getModuleOfProduct 
	 * @Description: 获取产品下所有模块信息。
	 * @param productCode
	 * @return
	 * @throws
	 */
	public static String getModuleOfProduct(String productCode) {
		String baseUrl =CasClientPropertyUtil.getPropertyByKey("tenant.operations.base.url");
		String POSTURL = baseUrl + "/billing/getAllModules/" + productCode;
		 String result = SignUtils.signAndGet(POSTURL);
		return result;
	}
	
	/**
	 * @Title: getBusistrategyOfModule 
	 * @Description: 获取租户类型所分配到的模块
	 * @param pkModule 模块id
	 * @return
	 * @throws
	 */
	public static String getBusistrategyOfModule(String pkModule) {
		String baseUrl =CasClientPropertyUtil.getPropertyByKey("tenant.operations.base.url");
		String POSTURL = baseUrl + "/billing/getBusistrategyBypkModule/" + pkModule;
		 String result = SignUtils.signAndGet(POSTURL);
		return result;
	}
	
	/**
	 * 
	 * @Title: getMeasureNumOfBusi 
	 * @Description: 取得业务策略下所有的度量数
	 * @param pkMeasureDesc
	 * @return
	 * @throws
	 */
	public static String getMeasureNumOfBusi(String pkMeasureDesc) {
		String baseUrl =CasClientPropertyUtil.getPropertyByKey("tenant.operations.base.url");
		String POSTURL = baseUrl + "/billing/getAllMeasureEnum/" + pkMeasureDesc;
		 String result = SignUtils.signAndGet(POSTURL);
		return result;
	}
	
	/**
	 * 
	 * @Title: getLeaseOfBusi 
	 * @Description: 获取业务策略下描述了度量数及租期
	 * @param pkLease
	 * @return
	 * @throws
	 */
	public static String getLeaseOfBusi(String pkLease) {
		String baseUrl =CasClientPropertyUtil.getPropertyByKey("tenant.operations.base.url");
		String POSTURL = baseUrl + "/billing/getLeaseDescByKey/" + pkLease;
		 String result = SignUtils.signAndGet(POSTURL);
		return result;
	}
	
	/**
	 * 
	 * @Title: orderBooking 
	 * @Description: 订购操作
	 * @param orderParamJson
	 * {
		  "businessName": "",
		  "custName": "DemoCustomer",
		  "contactPerson": "test1",
		  "contactMobile": "1234",
		  "contactAddr": "demo",
		  "contractCode": "123",
		  "departmentName": "",
		  "pk_group": "",
		  "prodKinds": [
		    {
		      "agreementTerm": 1,
		      "amount": 2,
		      "pk_product": "1",
		      "pkLease": "1",
		      "pkMeasure": "1"
		    }
		  ]
		}
	 * @throws
	 */
	public static String orderBooking(String orderParamJson) {
		// 获取URL
		String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.operations.base.url");
		String POSTURL = baseurl + "/billing/bookingForCitic";

		String result = SignUtils.signAndPost(POSTURL, orderParamJson);
		return result;
	}
}
